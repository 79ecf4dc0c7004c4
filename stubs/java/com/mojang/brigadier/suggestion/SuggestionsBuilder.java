// Stand-in for Brigadier's SuggestionsBuilder: gathers completions for the text after start.
package com.mojang.brigadier.suggestion;

import java.util.*;
import java.util.concurrent.CompletableFuture;

/**
 * Writing no overview for any of these files, because none of their first code lines carries a
 * number.
 */
public class SuggestionsBuilder {
    private final String input;
    private final int start;
    private final Set<String> result = new TreeSet<>();

    public SuggestionsBuilder(String input, int start) { this.input = input; this.start = start; }

    public String getRemaining() { return input.substring(start); }
    /**
     * Unlike Brigadier, this stub also adds a text equal to the remaining input.
     */
    public SuggestionsBuilder suggest(String text) { result.add(text); return this; }
    public CompletableFuture<Suggestions> buildFuture() { return CompletableFuture.completedFuture(new Suggestions(start, List.copyOf(result))); }
}

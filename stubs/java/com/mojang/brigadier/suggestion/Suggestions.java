// Stand-in for Brigadier's Suggestions: sorted completions replacing the input from start on.
package com.mojang.brigadier.suggestion;

import java.util.List;

public record Suggestions(int start, List<String> list) {}

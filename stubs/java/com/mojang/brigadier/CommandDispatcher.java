// Stand-in for Brigadier's CommandDispatcher: parses input along the registered tree, honours requires, runs executes.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.*;
import com.mojang.brigadier.tree.CommandNode;
import java.util.*;
import java.util.concurrent.CompletableFuture;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, s -> true, null, null, new ArrayList<>());

    private record End<S>(CommandNode<S> node, CommandContext<S> context) {}

    /**
     * Brigadier's register returns the built literal node, but this stub returns nothing.
     */
    public void register(LiteralArgumentBuilder<S> command) { root.children().add(command.build()); }

    /** Runs the command of the first path that parses the whole input and ends at a node with executes. */
    public int execute(String input, S source) throws CommandSyntaxException {
        // Unlike Brigadier, this stub has no redirects or forks. Only the first complete path that
        // has executes runs, and its result is returned.
        List<End<S>> ends = new ArrayList<>();
        CommandSyntaxException error = walk(root, new StringReader(input), Map.of(), source, ends);
        for (End<S> end : ends) if (end.node().command() != null) return end.node().command().run(end.context());
        throw ends.isEmpty() ? error : new CommandSyntaxException(() -> "Unknown or incomplete command", input, input.length());
    }

    /** Completions for the last word: visible literals starting with it, and the arguments' suggests. */
    public CompletableFuture<Suggestions> getCompletionSuggestions(String input, S source) {
        // Brigadier takes a ParseResults here, while this stub parses the raw string itself, up to
        // the last space.
        int cut = input.lastIndexOf(' ');
        List<End<S>> ends = new ArrayList<>();
        walk(root, new StringReader(input.substring(0, Math.max(cut, 0))), Map.of(), source, ends);
        SuggestionsBuilder builder = new SuggestionsBuilder(input, cut + 1);
        for (End<S> end : ends) for (CommandNode<S> child : end.node().children()) {
            if (!child.requirement().test(source)) continue;
            if (child.type() == null) { if (child.name().startsWith(builder.getRemaining())) builder.suggest(child.name()); }
            else if (child.suggestions() != null) child.suggestions().getSuggestions(end.context(), builder).join();
        }
        return builder.buildFuture();
    }

    /** Follows every path below node, collecting the nodes reached at the end of input; returns the deepest error. */
    private CommandSyntaxException walk(CommandNode<S> node, StringReader reader, Map<String, Object> args, S source, List<End<S>> ends) {
        if (!reader.canRead()) { ends.add(new End<>(node, new CommandContext<>(source, args))); return null; }
        if (node != root) {
            if (reader.peek() != ' ') return reader.error("Expected whitespace to end one argument, but found trailing data", reader.getCursor());
            reader.skip();
        }
        int start = reader.getCursor();
        String word = reader.getRemaining().split(" ", -1)[0];
        CommandSyntaxException best = null;
        boolean hidden = false, literal = false; // hidden: a node was skipped because its requires failed
        for (CommandNode<S> child : node.children())
            if (child.type() == null && child.name().equals(word)) {
                literal = true;
                if (!child.requirement().test(source)) hidden = true;
                else best = deeper(best, walk(child, at(reader, start + word.length()), args, source, ends));
            }
        if (!literal) for (CommandNode<S> child : node.children()) {
            if (child.type() == null) continue;
            if (!child.requirement().test(source)) { hidden = true; continue; }
            StringReader r = at(reader, start);
            try {
                Map<String, Object> a = new HashMap<>(args);
                a.put(child.name(), child.type().parse(r));
                best = deeper(best, walk(child, r, a, source, ends));
            } catch (CommandSyntaxException e) {
                best = deeper(best, e.getInput() != null ? e : new CommandSyntaxException(e.getRawMessage(), reader.getString(), start));
            }
        }
        return best != null ? best : reader.error(hidden || node == root ? "Unknown or incomplete command" : "Incorrect argument for command", start);
    }

    private static StringReader at(StringReader reader, int cursor) { StringReader r = new StringReader(reader); r.setCursor(cursor); return r; }

    private static CommandSyntaxException deeper(CommandSyntaxException a, CommandSyntaxException b) { return a == null || b != null && b.getCursor() > a.getCursor() ? b : a; }
}

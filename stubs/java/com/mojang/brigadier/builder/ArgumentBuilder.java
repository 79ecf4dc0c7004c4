// Stand-in for Brigadier's ArgumentBuilder: collects children, requirement and command, then builds a node.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mojang.brigadier.tree.CommandNode;
import java.util.*;
import java.util.function.Predicate;

public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    private final String name;
    private final ArgumentType<?> type; // null for a literal
    private final List<CommandNode<S>> children = new ArrayList<>();
    private Predicate<S> requirement = s -> true;
    private Command<S> command;
    SuggestionProvider<S> suggestions;

    ArgumentBuilder(String name, ArgumentType<?> type) { this.name = name; this.type = type; }

    @SuppressWarnings("unchecked") private T self() { return (T) this; }

    /**
     * Appends a child even when one of the same name exists, whereas Brigadier merges it into the
     * existing node.
     */
    public T then(ArgumentBuilder<S, ?> child) { children.add(child.build()); return self(); }
    public T requires(Predicate<S> requirement) { this.requirement = requirement; return self(); }
    public T executes(Command<S> command) { this.command = command; return self(); }

    public CommandNode<S> build() { return new CommandNode<>(name, type, requirement, command, suggestions, List.copyOf(children)); }
}

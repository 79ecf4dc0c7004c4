// Stand-in for Brigadier's CommandSyntaxException: a command error with its message and, when known, where in the input.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.Message;

public class CommandSyntaxException extends Exception {
    private final Message message;
    private final String input; // null when the error is not tied to a position
    private final int cursor;

    public CommandSyntaxException(Message message, String input, int cursor) {
        this.message = message; this.input = input; this.cursor = cursor;
    }

    public Message getRawMessage() { return message; }
    public String getInput() { return input; }
    public int getCursor() { return cursor; }

    /** The text, plus e.g. " at position 11: levelbound <--[HERE]" when the position is known. */
    @Override public String getMessage() {
        if (input == null) return message.getString();
        int from = Math.max(0, cursor - 10);
        return message.getString() + " at position " + cursor + ": " + (from > 0 ? "..." : "") + input.substring(from, cursor) + "<--[HERE]";
    }
}

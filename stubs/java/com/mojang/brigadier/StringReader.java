// Stand-in for Brigadier's StringReader: a cursor over the command text with the token readers.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.function.Function;

/**
 * Only unquoted words, longs and doubles can be read here. Brigadier's reader also reads quoted
 * strings, ints, floats and booleans.
 */
public class StringReader {
    private final String string;
    private int cursor;

    public StringReader(String string) { this.string = string; }
    public StringReader(StringReader other) { string = other.string; cursor = other.cursor; }

    public String getString() { return string; }
    public int getCursor() { return cursor; }
    public void setCursor(int cursor) { this.cursor = cursor; }
    public String getRemaining() { return string.substring(cursor); }
    public boolean canRead() { return cursor < string.length(); }
    public char peek() { return string.charAt(cursor); }
    public char read() { return string.charAt(cursor++); }
    public void skip() { cursor++; }

    /**
     * error is a helper of this stub and is not part of Brigadier's StringReader.
     */
    public CommandSyntaxException error(String message, int at) { return new CommandSyntaxException(() -> message, string, at); }

    /** ASCII letters, digits and _ - . + */
    public String readUnquotedString() {
        int start = cursor;
        while (canRead() && String.valueOf(peek()).matches("[0-9A-Za-z_.+-]")) cursor++;
        return string.substring(start, cursor);
    }

    public long readLong() throws CommandSyntaxException { return number("long", Long::parseLong); }
    public double readDouble() throws CommandSyntaxException { return number("double", Double::parseDouble); }

    private <N> N number(String kind, Function<String, N> parse) throws CommandSyntaxException {
        int start = cursor;
        while (canRead() && (Character.isDigit(peek()) || peek() == '.' || peek() == '-')) cursor++;
        String text = string.substring(start, cursor);
        try { return parse.apply(text); }
        catch (NumberFormatException e) {
            cursor = start;
            throw error(text.isEmpty() ? "Expected " + kind : "Invalid " + kind + " '" + text + "'", start);
        }
    }
}

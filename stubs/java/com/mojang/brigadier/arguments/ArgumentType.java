// Stand-in for Brigadier's ArgumentType: reads one argument value from the command text.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public interface ArgumentType<T> {
    T parse(StringReader reader) throws CommandSyntaxException;

    /** The number read from start, when within [min, max]; otherwise an error there, e.g. "Long must not be less than 0, found -1". */
    static <N extends Comparable<N>> N within(StringReader reader, int start, N value, N min, N max, String kind) throws CommandSyntaxException {
        if (value.compareTo(min) >= 0 && value.compareTo(max) <= 0) return value;
        reader.setCursor(start);
        throw reader.error(kind + " must not be " + (value.compareTo(min) < 0 ? "less than " + min : "more than " + max) + ", found " + value, start);
    }
}

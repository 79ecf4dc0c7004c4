// Stand-in for Brigadier's LongArgumentType: a whole number within [min, max].
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public record LongArgumentType(long min, long max) implements ArgumentType<Long> {
    /**
     * Only the two-bound factory exists here, while Brigadier also has longArg() and longArg(min).
     */
    public static LongArgumentType longArg(long min, long max) { return new LongArgumentType(min, max); }
    public static long getLong(CommandContext<?> context, String name) { return context.getArgument(name, Long.class); }

    @Override public Long parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        return ArgumentType.within(reader, start, reader.readLong(), min, max, "Long");
    }
}

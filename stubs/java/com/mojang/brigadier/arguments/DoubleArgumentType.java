// Stand-in for Brigadier's DoubleArgumentType: a decimal number within [min, max].
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public record DoubleArgumentType(double min, double max) implements ArgumentType<Double> {
    /**
     * Only the two-bound factory exists here, while Brigadier also has doubleArg() and
     * doubleArg(min).
     */
    public static DoubleArgumentType doubleArg(double min, double max) { return new DoubleArgumentType(min, max); }
    public static double getDouble(CommandContext<?> context, String name) { return context.getArgument(name, Double.class); }

    @Override public Double parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        return ArgumentType.within(reader, start, reader.readDouble(), min, max, "Double");
    }
}

// Stand-in for Brigadier: com.mojang.brigadier.arguments.DoubleArgumentType (double argument with optional range).
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/**
 * Always prints both bounds; Brigadier prints doubleArg() or doubleArg(min) when the bounds are
 * left at their defaults.
 */
public class DoubleArgumentType implements ArgumentType<Double> {
    private final double minimum;
    private final double maximum;

    private DoubleArgumentType(double minimum, double maximum) { this.minimum = minimum; this.maximum = maximum; }

    public static DoubleArgumentType doubleArg() { return doubleArg(-Double.MAX_VALUE, Double.MAX_VALUE); }
    public static DoubleArgumentType doubleArg(double min) { return doubleArg(min, Double.MAX_VALUE); }
    public static DoubleArgumentType doubleArg(double min, double max) { return new DoubleArgumentType(min, max); }

    public static double getDouble(CommandContext<?> context, String name) { return context.getArgument(name, Double.class); }

    public double getMinimum() { return minimum; }
    public double getMaximum() { return maximum; }

    @Override public Double parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        return Bereich.pruefe(reader, start, reader.readDouble(), minimum, maximum);
    }

    @Override public String toString() { return "doubleArg(" + minimum + ", " + maximum + ")"; }
}

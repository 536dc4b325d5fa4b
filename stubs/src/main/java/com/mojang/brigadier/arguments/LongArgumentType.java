// Stand-in for Brigadier: com.mojang.brigadier.arguments.LongArgumentType (long argument with optional range).
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class LongArgumentType implements ArgumentType<Long> {
    private final long minimum;
    private final long maximum;

    private LongArgumentType(long minimum, long maximum) { this.minimum = minimum; this.maximum = maximum; }

    public static LongArgumentType longArg() { return longArg(Long.MIN_VALUE, Long.MAX_VALUE); }
    public static LongArgumentType longArg(long min) { return longArg(min, Long.MAX_VALUE); }
    public static LongArgumentType longArg(long min, long max) { return new LongArgumentType(min, max); }

    public static long getLong(CommandContext<?> context, String name) { return context.getArgument(name, Long.class); }

    public long getMinimum() { return minimum; }
    public long getMaximum() { return maximum; }

    @Override public Long parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        return Bereich.pruefe(reader, start, reader.readLong(), minimum, maximum);
    }

    /**
     * Always prints both bounds; Brigadier prints longArg() or longArg(min) when the bounds are
     * left at their defaults.
     */
    @Override public String toString() { return "longArg(" + minimum + ", " + maximum + ")"; }
}

// Stand-in for Minecraft: net.minecraft.nbt.LongTag (NBT long).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

/**
 * Always a new instance; Minecraft caches values -128 to 1024.
 */
public record LongTag(long value) implements NumericTag {
    public static LongTag valueOf(long value) { return new LongTag(value); }
    @Override public byte getId() { return TAG_LONG; }
    @Override public LongTag copy() { return this; }
    @Override public Number box() { return value; }
    @Override public void write(DataOutput aus) throws IOException { aus.writeLong(value); }
    @Override public String toString() { return String.valueOf(value) + "L"; }
}

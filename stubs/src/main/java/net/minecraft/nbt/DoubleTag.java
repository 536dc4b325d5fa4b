// Stand-in for Minecraft: net.minecraft.nbt.DoubleTag (NBT double).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public record DoubleTag(double value) implements NumericTag {
    public static DoubleTag valueOf(double value) { return new DoubleTag(value); }
    @Override public byte getId() { return TAG_DOUBLE; }
    @Override public DoubleTag copy() { return this; }
    @Override public Number box() { return value; }
    @Override public void write(DataOutput aus) throws IOException { aus.writeDouble(value); }
    @Override public String toString() { return String.valueOf(value) + "d"; }
}

// Stand-in for Minecraft: net.minecraft.nbt.FloatTag (NBT float).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public record FloatTag(float value) implements NumericTag {
    public static FloatTag valueOf(float value) { return new FloatTag(value); }
    @Override public byte getId() { return TAG_FLOAT; }
    @Override public FloatTag copy() { return this; }
    @Override public Number box() { return value; }
    @Override public void write(DataOutput aus) throws IOException { aus.writeFloat(value); }
    @Override public String toString() { return String.valueOf(value) + "f"; }
}

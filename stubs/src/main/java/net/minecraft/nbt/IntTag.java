// Stand-in for Minecraft: net.minecraft.nbt.IntTag (NBT int).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

/**
 * Always a new instance; Minecraft caches values -128 to 1024.
 */
public record IntTag(int value) implements NumericTag {
    public static IntTag valueOf(int value) { return new IntTag(value); }
    @Override public byte getId() { return TAG_INT; }
    @Override public IntTag copy() { return this; }
    @Override public Number box() { return value; }
    @Override public void write(DataOutput aus) throws IOException { aus.writeInt(value); }
    @Override public String toString() { return String.valueOf(value); }
}

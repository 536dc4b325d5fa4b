// Stand-in for Minecraft: net.minecraft.nbt.ShortTag (NBT short).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

/**
 * Always a new instance; Minecraft caches values -128 to 1024.
 */
public record ShortTag(short value) implements NumericTag {
    public static ShortTag valueOf(short value) { return new ShortTag(value); }
    @Override public byte getId() { return TAG_SHORT; }
    @Override public ShortTag copy() { return this; }
    @Override public Number box() { return value; }
    @Override public void write(DataOutput aus) throws IOException { aus.writeShort(value); }
    @Override public String toString() { return String.valueOf(value) + "s"; }
}

// Stand-in for Minecraft: net.minecraft.nbt.ByteTag (NBT byte).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public record ByteTag(byte value) implements NumericTag {
    /**
     * valueOf builds a new tag on each call, where the game returns cached instances.
     */
    public static ByteTag valueOf(byte value) { return new ByteTag(value); }
    @Override public byte getId() { return TAG_BYTE; }
    @Override public ByteTag copy() { return this; }
    @Override public Number box() { return value; }
    @Override public void write(DataOutput aus) throws IOException { aus.writeByte(value); }
    @Override public String toString() { return String.valueOf(value) + "b"; }
}

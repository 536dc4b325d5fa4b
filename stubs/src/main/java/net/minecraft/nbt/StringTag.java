// Stand-in for Minecraft: net.minecraft.nbt.StringTag (NBT string).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public record StringTag(String value) implements Tag {
    public static StringTag valueOf(String value) { return new StringTag(value); }
    @Override public byte getId() { return TAG_STRING; }
    @Override public StringTag copy() { return this; }
    @Override public void write(DataOutput aus) throws IOException { aus.writeUTF(value); }
    /**
     * Always uses double quotes, whereas Minecraft may use single quotes.
     */
    @Override public String toString() { return '"' + value.replace("\\", "\\\\").replace("\"", "\\\"") + '"'; }
}

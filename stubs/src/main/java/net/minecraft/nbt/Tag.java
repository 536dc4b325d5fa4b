// Stand-in for Minecraft: net.minecraft.nbt.Tag (an NBT value).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public interface Tag {
    /**
     * Minecraft's array tag ids (7, 11 and 12) have no constants here.
     */
    byte TAG_END = 0, TAG_BYTE = 1, TAG_SHORT = 2, TAG_INT = 3, TAG_LONG = 4, TAG_FLOAT = 5, TAG_DOUBLE = 6,
            TAG_STRING = 8, TAG_LIST = 9, TAG_COMPOUND = 10;

    byte getId();

    Tag copy();

    /** Nutzlast im NBT-Binaerformat (ohne Typ-Byte und Namen). */
    void write(DataOutput aus) throws IOException;
}

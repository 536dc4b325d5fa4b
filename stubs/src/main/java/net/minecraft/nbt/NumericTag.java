// Stand-in for Minecraft: net.minecraft.nbt.NumericTag (a number tag).
package net.minecraft.nbt;

public interface NumericTag extends Tag {
    Number box();
}

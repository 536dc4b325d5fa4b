// Stand-in for Minecraft: net.minecraft.util.StringRepresentable (a value with a name for data files).
package net.minecraft.util;

public interface StringRepresentable {
    String getSerializedName();
}

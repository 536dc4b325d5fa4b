// Stand-in for Minecraft: net.minecraft.world.level.block.state.properties.BedPart (head or foot of a bed).
package net.minecraft.world.level.block.state.properties;

public enum BedPart {
    HEAD, FOOT;

    public String getSerializedName() { return name().toLowerCase(java.util.Locale.ROOT); }
    @Override public String toString() { return getSerializedName(); }
}

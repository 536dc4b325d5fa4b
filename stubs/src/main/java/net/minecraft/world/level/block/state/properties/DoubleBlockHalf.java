// Stand-in for Minecraft: net.minecraft.world.level.block.state.properties.DoubleBlockHalf (upper or lower half of a two-block block).
package net.minecraft.world.level.block.state.properties;

public enum DoubleBlockHalf {
    UPPER, LOWER;

    public String getSerializedName() { return name().toLowerCase(java.util.Locale.ROOT); }
    @Override public String toString() { return getSerializedName(); }
}

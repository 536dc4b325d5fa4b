// Stand-in for Minecraft: net.minecraft.world.level.block.state.properties.AttachFace (floor, wall or ceiling).
package net.minecraft.world.level.block.state.properties;

public enum AttachFace {
    FLOOR, WALL, CEILING;

    public String getSerializedName() { return name().toLowerCase(java.util.Locale.ROOT); }
    @Override public String toString() { return getSerializedName(); }
}

// Stand-in for Minecraft: net.minecraft.world.level.border.WorldBorder (the square border of a level).
package net.minecraft.world.level.border;

import net.minecraft.core.BlockPos;

public class WorldBorder {
    /**
     * Centre and size are fixed here, unlike Minecraft's border, which can be moved and resized.
     */
    private double centerX, centerZ, size = 5.9999968E7;

    public boolean isWithinBounds(double x, double z) {
        double h = size / 2;
        return x >= centerX - h && x < centerX + h && z >= centerZ - h && z < centerZ + h;
    }

    public boolean isWithinBounds(BlockPos pos) { return isWithinBounds(pos.getX() + 0.5, pos.getZ() + 0.5); }
}

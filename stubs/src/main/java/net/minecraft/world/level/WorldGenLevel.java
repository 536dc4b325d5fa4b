// Stand-in for Minecraft: net.minecraft.world.level.WorldGenLevel (the level as world generation sees it).
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.levelgen.Heightmap;

public interface WorldGenLevel extends ServerLevelAccessor {
    int getMinY();
    int getMaxY();

    /** Hoehe ueber dem obersten Block, der zur Hoehenkarte zaehlt (Mindesthoehe, wenn keiner). */
    default int getHeight(Heightmap.Types type, int x, int z) {
        for (int y = getMaxY(); y >= getMinY(); y--) {
            BlockPos p = new BlockPos(x, y, z);
            if (type.isOpaque(getBlockState(p), this, p)) return y + 1;
        }
        return getMinY();
    }
}

// Stand-in for Minecraft: net.minecraft.util.LightCoordsUtil (packed block and sky light for drawing; no light engine here).
package net.minecraft.util;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;

public final class LightCoordsUtil {
    private LightCoordsUtil() {}

    /** Voll hell (Block 15, Himmel 15), da der Stand-in kein Licht rechnet. */
    public static int getLightCoords(BlockGetter level, BlockPos pos) { return 15 << 20 | 15 << 4; }
}

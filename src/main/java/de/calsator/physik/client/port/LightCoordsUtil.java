/*
 * Forwards to LevelRenderer.getLightColor and returns the packed light value for a block position,
 * in the form the render calls here accept as lightCoords.
 */
package de.calsator.physik.client.port;

import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockAndTintGetter;

/**
 * Liefert die Lichtkoordinaten über LevelRenderer#getLightColor(BlockAndTintGetter, BlockPos)
 * (ein gepacktes Helligkeits-Int).
 */
public final class LightCoordsUtil {
    private LightCoordsUtil() {}

    public static int getLightCoords(BlockAndTintGetter level, BlockPos pos) {
        return LevelRenderer.getLightColor(level, pos);
    }
}

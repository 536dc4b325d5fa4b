// Stand-in for b7-settlements: de.sevendaystocraft.settlements.runtime.api.WorldPoint (a block position in a dimension).
package de.sevendaystocraft.settlements.runtime.api;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

/** dimension: die Kennung der Dimension als Text, etwa "minecraft:overworld". */
public record WorldPoint(String dimension, int x, int y, int z) {
    public static WorldPoint of(Level level, BlockPos pos) {
        return new WorldPoint(level.dimension().identifier().toString(), pos.getX(), pos.getY(), pos.getZ());
    }

    public BlockPos blockPos() { return new BlockPos(x, y, z); }
}

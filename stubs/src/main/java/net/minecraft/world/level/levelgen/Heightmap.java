// Stand-in for Minecraft: net.minecraft.world.level.levelgen.Heightmap (the highest blocks of a column by kind).
package net.minecraft.world.level.levelgen;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;

public class Heightmap {
    public enum Types {
        /** Boden unter Wasser: der oberste Block, der Bewegung aufhaelt. */
        OCEAN_FLOOR_WG,
        /** Der oberste Block, der Bewegung aufhaelt, oder Fluessigkeit. */
        MOTION_BLOCKING_NO_LEAVES;

        public boolean isOpaque(BlockState state, BlockGetter level, BlockPos pos) {
            if (this == MOTION_BLOCKING_NO_LEAVES && !state.getFluidState().isEmpty()) return true;
            // Leaves count here; Minecraft's NO_LEAVES type excludes them and tests blocksMotion
            // rather than the collision shape.
            return !state.isAir() && !state.getCollisionShape(level, pos).isEmpty();
        }
    }
}

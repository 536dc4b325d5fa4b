// Stand-in for Minecraft: net.minecraft.world.level.ScheduledTickAccess (planning block ticks).
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;

/**
 * Fluid ticks do nothing unless overridden, unlike Minecraft.
 */
public interface ScheduledTickAccess {
    void scheduleTick(BlockPos pos, Block block, int delay);

    /** Fluessigkeits-Tick (nur die Server-Welt fuehrt sie aus; sonst nichts). */
    default void scheduleTick(BlockPos pos, net.minecraft.world.level.material.Fluid fluid, int delay) {}
}

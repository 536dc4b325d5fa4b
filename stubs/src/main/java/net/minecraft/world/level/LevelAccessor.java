// Stand-in for Minecraft: net.minecraft.world.level.LevelAccessor (read and write access to a level).
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

public interface LevelAccessor extends LevelReader, ScheduledTickAccess {
    boolean setBlock(BlockPos pos, BlockState state, int flags);
    boolean isClientSide();
    RandomSource getRandom();
}

// Stand-in for Minecraft: net.minecraft.world.level.LevelReader (read access to blocks).
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public interface LevelReader {
    BlockState getBlockState(BlockPos pos);
    BlockEntity getBlockEntity(BlockPos pos);

    default boolean isEmptyBlock(BlockPos pos) { return getBlockState(pos).isAir(); }
}

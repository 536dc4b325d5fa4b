// Stand-in for Minecraft: net.minecraft.client.renderer.block.MovingBlockRenderState (a block drawn while moved by a piston).
package net.minecraft.client.renderer.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class MovingBlockRenderState implements BlockAndTintGetter {
    public BlockPos blockPos = BlockPos.ZERO;
    public BlockState blockState = Blocks.AIR.defaultBlockState();

    @Override public BlockState getBlockState(BlockPos pos) { return pos.equals(blockPos) ? blockState : Blocks.AIR.defaultBlockState(); }
    @Override public BlockEntity getBlockEntity(BlockPos pos) { return null; }
}

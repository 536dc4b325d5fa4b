// Stand-in for Minecraft: net.minecraft.world.level.block.VegetationBlock (a plant that stands on the block below it).
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ScheduledTickAccess;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public abstract class VegetationBlock extends Block {
    protected VegetationBlock(BlockBehaviour.Properties properties) { super(properties); }

    /** Boden, auf dem die Pflanze steht: Erde (Gras und Ackerboden gibt es hier nicht). */
    protected boolean mayPlaceOn(BlockState state, BlockGetter level, BlockPos pos) { return state.is(Blocks.DIRT); }

    @Override
    protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        BlockPos unten = pos.below();
        return mayPlaceOn(level.getBlockState(unten), level, unten);
    }

    /** Traegt der Boden sie nicht mehr, wird sie Luft (und zerbricht mit ihren Drops). */
    @Override
    protected BlockState updateShape(BlockState state, LevelReader level, ScheduledTickAccess ticks, BlockPos pos, Direction dir,
                                     BlockPos neighborPos, BlockState neighborState, RandomSource random) {
        if (!canSurvive(state, level, pos)) return Blocks.AIR.defaultBlockState();
        return super.updateShape(state, level, ticks, pos, dir, neighborPos, neighborState, random);
    }
}

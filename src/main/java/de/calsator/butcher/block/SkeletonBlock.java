package de.calsator.butcher.block;

import com.mojang.serialization.MapCodec;

import de.calsator.butcher.util.ShapeUtil;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ScheduledTickAccess;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A decorative skeleton, left behind when acid dissolves a drained carcass (CarcassBlock keeps
 * its facing and whether it hangs). A hanging skeleton holds only under a hook, like the carcass.
 */
public class SkeletonBlock extends HorizontalDirectionalBlock {

    public static final BooleanProperty HANGING = BooleanProperty.create("hanging");

    private static final Map<Direction, VoxelShape> HANGING_SHAPES =
            ShapeUtil.allHorizontal(ShapeUtil.box(3, 0, 3, 13, 16, 13));
    private static final Map<Direction, VoxelShape> LYING_SHAPES =
            ShapeUtil.allHorizontal(ShapeUtil.box(1, 0, 0, 15, 8, 16));

    public SkeletonBlock(BlockBehaviour.Properties props) {
        super(props);
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH).setValue(HANGING, false));
    }

    @Override
    protected MapCodec<SkeletonBlock> codec() {
        return simpleCodec(SkeletonBlock::new);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, HANGING);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // Placed as an item it lies on the ground, as a placed carcass does.
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection()).setValue(HANGING, false);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        Direction f = state.getValue(FACING);
        return state.getValue(HANGING) ? HANGING_SHAPES.get(f) : LYING_SHAPES.get(f);
    }

    @Override
    protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        // Same rule as CarcassBlock: hanging needs a hook directly above, lying always holds.
        return !state.getValue(HANGING) || level.getBlockState(pos.above()).getBlock() instanceof HookBlock;
    }

    @Override
    protected BlockState updateShape(BlockState state, LevelReader level, ScheduledTickAccess ticks,
                                     BlockPos pos, Direction dir, BlockPos nbr, BlockState nbrState,
                                     RandomSource random) {
        // A lost hook breaks the skeleton one tick later, with drops.
        if (dir == Direction.UP && state.getValue(HANGING) && !canSurvive(state, level, pos)) {
            ticks.scheduleTick(pos, this, 1);
        }
        return state;
    }

    @Override
    protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        if (!canSurvive(state, level, pos)) {
            level.destroyBlock(pos, true);
        }
    }
}

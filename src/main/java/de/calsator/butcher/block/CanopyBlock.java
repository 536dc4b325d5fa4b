package de.calsator.butcher.block;

import com.mojang.serialization.MapCodec;

import de.calsator.butcher.util.ShapeUtil;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A market stall canopy, one per dye colour: a cloth awning in the top of the block that slopes
 * down towards its FACING. Decorative.
 */
public class CanopyBlock extends HorizontalDirectionalBlock {

    /** The slope approximated by three steps, high at the back (south for NORTH). */
    private static final Map<Direction, VoxelShape> SHAPES = ShapeUtil.allHorizontal(Shapes.or(
            ShapeUtil.box(0, 14, 11, 16, 16, 16),
            ShapeUtil.box(0, 12, 5, 16, 14, 11),
            ShapeUtil.box(0, 10, 0, 16, 12, 5)));

    public CanopyBlock(BlockBehaviour.Properties props) {
        super(props);
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected MapCodec<CanopyBlock> codec() {
        return simpleCodec(CanopyBlock::new);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // Slopes down towards the player placing it.
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPES.get(state.getValue(FACING));
    }
}

/*
 * Serves many decorative blocks from one class, each instance fixed to one Shape when it is
 * constructed. The constructor turns the Shape's NORTH box into one outline per horizontal facing,
 * and getShape just looks up the state's FACING. Placement faces the block toward the placer,
 * except for a WALL_FRAME, which takes the clicked side and must pass canSurvive. Afterwards
 * updateShape swaps a frame for air once the block behind no longer gives it a sturdy face.
 */
package de.calsator.butcher.block;

import com.mojang.serialization.MapCodec;

import de.calsator.butcher.util.ShapeUtil;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ScheduledTickAccess;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A purely decorative block that faces the player who placed it. The {@link Shape} gives its
 * outline; a WALL_FRAME hangs on the side of a block and falls off without it.
 */
public class DecorBlock extends HorizontalDirectionalBlock {

    /** Outline of each decoration, given for NORTH and turned for the other facings. */
    public enum Shape {
        /**
         * Coordinates are pixels of the block, given as min x, y, z and then max x, y, z; TRAY
         * spans 14 by 2 by 10 pixels.
         */
        TRAY(1, 0, 3, 15, 2, 13),
        BRAIN(4, 0, 4, 12, 6, 12),
        SHELL(1, 0, 1, 15, 6, 15),
        GOLEM_ARMS(1, 0, 4, 15, 5, 12),
        GOLEM_LEGS(3, 0, 4, 13, 8, 12),
        COUNTER(0, 0, 0, 16, 16, 16),
        SIGN(2, 0, 6, 14, 16, 10),
        STATUE(3, 0, 3, 13, 16, 13),
        /** Against the wall behind (south for NORTH). */
        WALL_FRAME(1, 2, 15, 15, 14, 16),
        ROLL(2, 0, 5, 14, 5, 11),
        CURTAIN(0, 0, 7, 16, 16, 9),
        RUG(0, 0, 0, 16, 1, 16);

        /**
         * The six values are kept in constructor order so they can be passed by index straight to
         * ShapeUtil.box.
         */
        private final double[] box;

        Shape(double x1, double y1, double z1, double x2, double y2, double z2) {
            this.box = new double[]{x1, y1, z1, x2, y2, z2};
        }
    }

    private final Shape shape;
    private final Map<Direction, VoxelShape> shapes;

    public DecorBlock(BlockBehaviour.Properties props, Shape shape) {
        super(props);
        this.shape = shape;
        double[] b = shape.box;
        // The per-facing outlines are built once per block rather than per state, so getShape is
        // only a map lookup.
        this.shapes = ShapeUtil.allHorizontal(ShapeUtil.box(b[0], b[1], b[2], b[3], b[4], b[5]));
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected MapCodec<DecorBlock> codec() {
        // The Shape is not part of the Properties, so the codec captures this block's Shape; a
        // block rebuilt from it gets the same outline and the same frame rules.
        return simpleCodec(p -> new DecorBlock(p, shape));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // getHorizontalDirection is the way the player looks, so its opposite turns the block
        // toward them: a player looking north places it facing SOUTH.
        if (shape != Shape.WALL_FRAME) {
            return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
        }
        // A frame goes on the side of a block, facing out of it.
        Direction face = context.getClickedFace();
        // A click on a top or bottom face gives no wall to hang on, and null refuses the
        // placement.
        if (!face.getAxis().isHorizontal()) return null;
        BlockState state = defaultBlockState().setValue(FACING, face);
        // The clicked face points out of the supporting block, so FACING set to that face puts the
        // support directly behind, which is what canSurvive checks.
        return canSurvive(state, context.getLevel(), context.getClickedPos()) ? state : null;
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return shapes.get(state.getValue(FACING));
    }

    @Override
    protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        // Only frames need support; every other Shape holds anywhere.
        if (shape != Shape.WALL_FRAME) return true;
        Direction facing = state.getValue(FACING);
        // Worked case: a frame facing EAST looks at its west neighbour and needs that neighbour's
        // east face to be sturdy.
        BlockPos behind = pos.relative(facing.getOpposite());
        return level.getBlockState(behind).isFaceSturdy(level, behind, facing);
    }

    /**
     * Only a change on the side behind a frame is checked; changes on any other side leave the
     * state as it is.
     */
    @Override
    protected BlockState updateShape(BlockState state, LevelReader level, ScheduledTickAccess ticks,
                                     BlockPos pos, Direction dir, BlockPos nbr, BlockState nbrState,
                                     RandomSource random) {
        // Only a frame cares about its neighbours: without the wall behind it falls off.
        return shape == Shape.WALL_FRAME && dir == state.getValue(FACING).getOpposite()
                && !canSurvive(state, level, pos) ? Blocks.AIR.defaultBlockState() : state;
    }
}

/*
 * Keeps each formation's PART in step with the blocks directly above and below it, and removes
 * formations that lose their footing. Placement works out the part with partFor and refuses the
 * spot when canSurvive fails. After that, updateShape recomputes the part on every vertical
 * neighbour change and schedules a one-tick break when the block below no longer holds it. tick
 * checks again and destroys the block with drops, and that removal reaches the next formation up
 * through its own updateShape, so an unsupported column falls from the bottom one block per tick.
 */
package de.calsator.butcher.block;

import de.calsator.butcher.util.ShapeUtil;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ScheduledTickAccess;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A salt spike growing up from the ground, stacked like pointed dripstone: a column of these
 * blocks is BASE at the bottom, MIDDLE in between and TIP on top (a single block is a TIP). The
 * part follows the column when blocks are added or removed; a spike without ground below breaks.
 */
public class SaltFormationBlock extends Block {

    /**
     * The part is only a stored copy of what the neighbours imply; partFor recomputes it on
     * placement and on every vertical update.
     */
    public static final EnumProperty<Part> PART = EnumProperty.create("part", Part.class);

    /**
     * Boxes narrow towards the top: TIP is the slimmest and the only one not reaching 16 in
     * height, BASE the widest, and all start at 0 so each sits on the block below.
     */
    private static final VoxelShape TIP = ShapeUtil.box(5, 0, 5, 11, 11, 11);
    private static final VoxelShape MIDDLE = ShapeUtil.box(4, 0, 4, 12, 16, 12);
    private static final VoxelShape BASE = ShapeUtil.box(3, 0, 3, 13, 16, 13);

    public SaltFormationBlock(BlockBehaviour.Properties props) {
        super(props);
        // TIP matches a lone formation, though getStateForPlacement replaces it with the computed
        // part anyway.
        registerDefaultState(stateDefinition.any().setValue(PART, Part.TIP));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(PART);
    }

    /** The part a formation at {@code pos} has, judged by the formations directly above and below. */
    public static Part partFor(BlockGetter level, BlockPos pos) {
        // Only the block type counts, not the neighbour's part, so any formation above or below
        // joins the column.
        boolean above = level.getBlockState(pos.above()).getBlock() instanceof SaltFormationBlock;
        boolean below = level.getBlockState(pos.below()).getBlock() instanceof SaltFormationBlock;
        // Worked cases: nothing above gives TIP even with formations below (a single block or the
        // top of a column); formations above and below give MIDDLE; a formation above and none
        // below gives BASE.
        if (!above) return Part.TIP;
        return below ? Part.MIDDLE : Part.BASE;
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        BlockPos pos = context.getClickedPos();
        BlockState state = defaultBlockState().setValue(PART, partFor(context.getLevel(), pos));
        // A null result makes the placement fail, so a formation cannot be placed in the air or on
        // a face that is not sturdy.
        return canSurvive(state, context.getLevel(), pos) ? state : null;
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // The switch covers every Part without a default, so a new constant will not compile until
        // it gets a case here.
        return switch (state.getValue(PART)) {
            case TIP -> TIP;
            case MIDDLE -> MIDDLE;
            case BASE -> BASE;
        };
    }

    @Override
    protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        // Stands on more salt formation or on any sturdy top face.
        BlockPos below = pos.below();
        BlockState ground = level.getBlockState(below);
        // The first check lets a column stack on its own members whatever their narrow tops count
        // as.
        return ground.getBlock() instanceof SaltFormationBlock || ground.isFaceSturdy(level, below, Direction.UP);
    }

    @Override
    protected BlockState updateShape(BlockState state, LevelReader level, ScheduledTickAccess ticks,
                                     BlockPos pos, Direction dir, BlockPos nbr, BlockState nbrState,
                                     RandomSource random) {
        // Sideways neighbours affect neither the part nor the support, so they leave the state as
        // it is.
        if (dir != Direction.UP && dir != Direction.DOWN) return state;
        // Lost ground breaks the spike a tick later (with drops); the blocks above follow in turn.
        if (dir == Direction.DOWN && !canSurvive(state, level, pos)) {
            // The break is deferred to the scheduled tick rather than done here; tick checks
            // again, so ground restored before then saves the block.
            ticks.scheduleTick(pos, this, 1);
        }
        // The part is refreshed even while a break is pending, for example removing the formation
        // above a MIDDLE turns it into a TIP.
        return state.setValue(PART, partFor(level, pos));
    }

    @Override
    protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        if (!canSurvive(state, level, pos)) {
            // true means drops; the air left behind triggers updateShape on the formation above,
            // which then schedules its own break.
            level.destroyBlock(pos, true);
        }
    }

    /**
     * Serialized as the lower-case constant names, which are the values of the "part" property.
     */
    public enum Part implements StringRepresentable {
        TIP, MIDDLE, BASE;

        @Override
        public String getSerializedName() {
            return name().toLowerCase(java.util.Locale.ROOT);
        }
    }
}

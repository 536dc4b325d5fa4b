/*
 * Keeps a rope line together only through support checks. canSurvive looks at the block above,
 * updateShape schedules a tick when that block changes, and tick breaks the rope with drops if it
 * is still unsupported. Breaking one piece changes the block above the next, so the collapse walks
 * down the line one piece per tick. Using rope on any piece walks down to the bottom and adds a
 * new piece below it.
 */
package de.calsator.butcher.block;

import de.calsator.butcher.core.ModSounds;
import de.calsator.butcher.core.ModTags;
import de.calsator.butcher.util.ShapeUtil;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ScheduledTickAccess;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.ChainBlock;
import net.minecraft.world.level.block.SupportType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A hanging rope. It hangs from whatever would hold a ceiling hook, or from more rope, and a hook
 * may hang from it (HookBlock). Using rope on a rope lowers the line by one block. Cut the top and
 * everything below comes down.
 */
public class RopeBlock extends Block {

    /**
     * A centred post, 2 by 2 pixels, through the full block height.
     */
    private static final VoxelShape SHAPE = ShapeUtil.box(7, 0, 7, 9, 16, 9);
    /** How far down a line is followed when it is lengthened. */
    private static final int MAX_LENGTH = 64;

    public RopeBlock(BlockBehaviour.Properties props) {
        super(props);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // Placement is refused, not moved, when nothing above can hold the rope.
        return canSurvive(defaultBlockState(), context.getLevel(), context.getClickedPos()) ? defaultBlockState() : null;
    }

    @Override
    protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        // The same supports as a ceiling hook, plus rope above.
        BlockPos above = pos.above();
        BlockState supporting = level.getBlockState(above);
        // Any one of these is enough: rope above, a full sturdy bottom face, a chain, a block in
        // ModTags.HOOK_SUPPORT, or a bottom face sturdy at its centre.
        return supporting.getBlock() instanceof RopeBlock
                || supporting.isFaceSturdy(level, above, Direction.DOWN)
                || supporting.getBlock() instanceof ChainBlock
                || supporting.is(ModTags.HOOK_SUPPORT)
                || supporting.isFaceSturdy(level, above, Direction.DOWN, SupportType.CENTER);
    }

    @Override
    protected BlockState updateShape(BlockState state, LevelReader level, ScheduledTickAccess ticks,
                                     BlockPos pos, Direction dir, BlockPos nbr, BlockState nbrState,
                                     RandomSource random) {
        // Losing the support breaks the rope a tick later, which in turn lets the rope below fall.
        if (dir == Direction.UP && !canSurvive(state, level, pos)) {
            // Only a change above matters. Because tick checks again, a new support placed within
            // that tick keeps the rope.
            ticks.scheduleTick(pos, this, 1);
        }
        return state;
    }

    @Override
    protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        if (!canSurvive(state, level, pos)) {
            // The rope drops as an item. Its removal updates the piece below, which then schedules
            // its own tick.
            level.destroyBlock(pos, true);
        }
    }

    @Override
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                          Player player, InteractionHand hand, BlockHitResult hit) {
        if (!stack.is(asItem())) return InteractionResult.TRY_WITH_EMPTY_HAND;
        // Follow the line down to its end; the new piece goes just below it.
        BlockPos end = pos;
        // The walk stops after MAX_LENGTH steps. With more than 64 pieces below the clicked one,
        // the target lands 65 below the click, on rope, instead of at the real end.
        for (int i = 0; i < MAX_LENGTH && level.getBlockState(end.below()).getBlock() instanceof RopeBlock; i++) {
            end = end.below();
        }
        BlockPos target = end.below();
        // Fails when the spot below the end is outside the world or can't be replaced, for example
        // when the line already hangs just above a solid block.
        if (level.isOutsideBuildHeight(target) || !level.getBlockState(target).canBeReplaced()) {
            return InteractionResult.FAIL;
        }
        // The client returns SUCCESS after the same checks. Only the server places the piece,
        // plays a sound pitched between 0.9 and 1.1, and uses up the item.
        if (!level.isClientSide()) {
            level.setBlock(target, defaultBlockState(), Block.UPDATE_ALL);
            level.playSound(null, target, ModSounds.ROPE_CREAK.get(), SoundSource.BLOCKS, 0.8f,
                    0.9f + level.getRandom().nextFloat() * 0.2f);
            stack.consume(1, player);
        }
        return InteractionResult.SUCCESS;
    }
}

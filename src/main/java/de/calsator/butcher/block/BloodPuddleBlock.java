/*
 * A thin floor block with a SIZE from 0 to 3, which BloodDecalBlock places and grows. It survives
 * only on a sturdy upward face and turns to air when that support below is lost. Using an item on
 * it hands the interaction to CleanerItem.tryClean, along with a callback that removes the block.
 */
package de.calsator.butcher.block;

import de.calsator.butcher.item.CleanerItem;
import de.calsator.butcher.util.ShapeUtil;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ScheduledTickAccess;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/** Blood on the floor. Grows when more blood is spilled on it and can be cleaned away. */
public class BloodPuddleBlock extends Block {

    /**
     * SIZE is raised by BloodDecalBlock.splashAround and capped there at 3.
     */
    public static final IntegerProperty SIZE = IntegerProperty.create("size", 0, 3);
    /**
     * Half a pixel thick and covering the full block area.
     */
    private static final VoxelShape SHAPE = ShapeUtil.box(0, 0, 0, 16, 0.5, 16);

    public BloodPuddleBlock(BlockBehaviour.Properties props) {
        super(props);
        registerDefaultState(stateDefinition.any().setValue(SIZE, 0));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(SIZE);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        return SHAPE;
    }

    @Override
    protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        // The same sturdy-face test that BloodDecalBlock uses when choosing where to put a puddle.
        return level.getBlockState(pos.below()).isFaceSturdy(level, pos.below(), Direction.UP);
    }

    @Override
    protected BlockState updateShape(BlockState state, LevelReader level,
            ScheduledTickAccess ticks, BlockPos pos, Direction dir, BlockPos neighbor,
            BlockState neighborState, RandomSource random) {
        // Reacts only to changes from the block below. Returning air removes the puddle once that
        // block no longer has a sturdy top face.
        return dir == Direction.DOWN && !canSurvive(state, level, pos) ? Blocks.AIR.defaultBlockState() : state;
    }

    @Override
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                          Player player, InteractionHand hand, BlockHitResult hit) {
        // Removal is passed to CleanerItem.tryClean as a callback rather than done here. The false
        // argument marks the removal as not part of a block move.
        return CleanerItem.tryClean(stack, level, pos, player, hand, () -> level.removeBlock(pos, false));
    }
}

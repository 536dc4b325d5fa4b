/*
 * A counter block that keeps its items in a ButcherDisplayBlockEntity and handles clicks by
 * calling the entity's items(), add and takeLast. A non-empty hand lays out one item when a slot
 * is free and fails when every slot is filled. An empty hand takes back the last item, into the
 * inventory or onto the ground. Every change and sound happens only on the server; the client just
 * returns the same result so the click is treated as handled.
 */
package de.calsator.butcher.block;

import com.mojang.serialization.MapCodec;

import de.calsator.butcher.block.entity.ButcherDisplayBlockEntity;
import de.calsator.butcher.util.ShapeUtil;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Prediction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A butcher's display counter. Using an item on it lays one of that item out on the next free
 * place; an empty hand takes the last one back. The items are drawn by ButcherDisplayRenderer,
 * turned into the block's FACING.
 */
public class ButcherDisplayBlock extends BaseEntityBlock {

    /**
     * BaseEntityBlock has no facing of its own, so the horizontal FACING property is borrowed.
     * This lets the block and its renderer read an ordinary horizontal direction.
     */
    public static final EnumProperty<Direction> FACING = HorizontalDirectionalBlock.FACING;

    /** A counter; the items lie inside at about 10 pixels (the renderer's 0.6). */
    private static final VoxelShape SHAPE = ShapeUtil.box(0, 0, 0, 16, 14, 16);

    public ButcherDisplayBlock(BlockBehaviour.Properties props) {
        super(props);
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected MapCodec<ButcherDisplayBlock> codec() {
        return simpleCodec(ButcherDisplayBlock::new);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The front faces the player who places the counter.
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        // MODEL draws the counter's own block model; the items on it are drawn separately by the
        // renderer.
        return RenderShape.MODEL;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // Each placed counter gets its own entity, which holds that counter's items.
        return new ButcherDisplayBlockEntity(pos, state);
    }

    @Override
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                          Player player, InteractionHand hand, BlockHitResult hit) {
        if (stack.isEmpty() || !(level.getBlockEntity(pos) instanceof ButcherDisplayBlockEntity display)) {
            // An empty hand, or a missing entity, is passed on to useWithoutItem. That is how an
            // empty hand gets to take an item back.
            return InteractionResult.TRY_WITH_EMPTY_HAND;
        }
        // A full display takes nothing more; an empty hand takes items back.
        if (display.items().stream().noneMatch(ItemStack::isEmpty)) return InteractionResult.FAIL;
        // One item is taken from the hand only when add accepts it, so a refused add leaves the
        // stack untouched.
        if (!level.isClientSide() && display.add(stack)) {
            stack.consume(1, player);
            level.playSound(null, pos, SoundEvents.ITEM_FRAME_ADD_ITEM, SoundSource.BLOCKS, 1f, 1f);
        }
        // SUCCESS is returned even when add refused on the server or nothing ran on the client.
        return InteractionResult.SUCCESS;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
                                               BlockHitResult hit) {
        if (!(level.getBlockEntity(pos) instanceof ButcherDisplayBlockEntity display)
                || display.items().stream().allMatch(ItemStack::isEmpty)) {
            // PASS when there is no entity or every slot is empty, so there is nothing to take and
            // the click goes on to normal handling.
            return InteractionResult.PASS;
        }
        if (!level.isClientSide()) {
            ItemStack out = display.takeLast();
            // If the inventory does not take the item, it is dropped at the player instead of
            // being lost.
            if (!player.getInventory().add(out)) player.drop(out, false, Prediction.SERVER_ONLY);
            level.playSound(null, pos, SoundEvents.ITEM_FRAME_REMOVE_ITEM, SoundSource.BLOCKS, 1f, 1f);
        }
        return InteractionResult.SUCCESS;
    }
}

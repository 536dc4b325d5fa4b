/*
 * Freezer block backed by a FreezerBlockEntity, which holds the store. Placement turns the freezer
 * toward the placer, and getShape picks the outline for its FACING. A held water bucket is turned,
 * on the server, into an empty bucket plus one ice. Any other item returns TRY_WITH_EMPTY_HAND, so
 * the game goes on to useWithoutItem, which opens the block entity's menu. Both use paths return
 * SUCCESS on each side but change the world only on the server.
 */
package de.calsator.butcher.block;

import com.mojang.serialization.MapCodec;

import de.calsator.butcher.block.entity.FreezerBlockEntity;
import de.calsator.butcher.core.ModSounds;
import de.calsator.butcher.util.ShapeUtil;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Prediction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUtils;
import net.minecraft.world.item.Items;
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
 * The freezer. Using it opens its store (FreezerBlockEntity), where perishables keep frozen.
 * A water bucket used on it freezes into a block of ice.
 */
public class FreezerBlock extends BaseEntityBlock {

    /**
     * Uses the vanilla horizontal facing property, since BaseEntityBlock brings none of its own.
     */
    public static final EnumProperty<Direction> FACING = HorizontalDirectionalBlock.FACING;

    /**
     * One static outline set serves every freezer: full width and height, with z running from 1 to
     * 16. This leaves a one-pixel gap on the north side when the freezer faces NORTH.
     */
    private static final Map<Direction, VoxelShape> SHAPES =
            ShapeUtil.allHorizontal(ShapeUtil.box(0, 0, 1, 16, 16, 16));

    public FreezerBlock(BlockBehaviour.Properties props) {
        super(props);
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected MapCodec<FreezerBlock> codec() {
        // There is no per-instance data, so the plain constructor is enough to rebuild the block.
        return simpleCodec(FreezerBlock::new);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // Faces opposite to the way the placer looks, which is toward them.
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPES.get(state.getValue(FACING));
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // Each placed freezer gets a fresh block entity.
        return new FreezerBlockEntity(pos, state);
    }

    @Override
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                          Player player, InteractionHand hand, BlockHitResult hit) {
        // Any other item, and an empty hand, go on to useWithoutItem, so they open the store
        // instead.
        if (!stack.is(Items.WATER_BUCKET)) return InteractionResult.TRY_WITH_EMPTY_HAND;
        // The client changes nothing here and only reports SUCCESS; the bucket and ice are handed
        // out once, by the server.
        if (!level.isClientSide()) {
            // The bucket comes back empty and the ice goes to the player (or drops at them).
            player.setItemInHand(hand, ItemUtils.createFilledResult(stack, player, new ItemStack(Items.BUCKET)));
            // Each water bucket gives exactly one block of ice.
            ItemStack ice = new ItemStack(Items.ICE);
            // add returns false when the inventory has no room, and the ice then drops at the
            // player instead of being lost.
            if (!player.getInventory().add(ice)) player.drop(ice, false, Prediction.SERVER_ONLY);
            // Passing a null player lets every nearby player hear the sound, the user included.
            level.playSound(null, pos, ModSounds.WATER_FREEZE.get(), SoundSource.BLOCKS, 1f, 1f);
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
                                               BlockHitResult hit) {
        // Nothing opens when the block entity is missing or of another type, though SUCCESS is
        // still returned.
        if (!level.isClientSide() && level.getBlockEntity(pos) instanceof FreezerBlockEntity freezer) {
            // The block entity itself is passed as the menu provider.
            player.openMenu(freezer);
            level.playSound(null, pos, ModSounds.FREEZER_OPEN.get(), SoundSource.BLOCKS, 0.8f, 1f);
        }
        return InteractionResult.SUCCESS;
    }
}

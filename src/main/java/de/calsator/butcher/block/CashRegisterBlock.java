/*
 * A cash register whose whole state lives in block state (OPEN and a COINS count of 0 to 15), with
 * no block entity. A coin in the hand adds one to an open drawer that has room. Empty-hand clicks
 * cycle through three steps: a closed drawer opens, an open drawer with coins gives them all to
 * the player, and an open empty drawer closes. Emptying and closing therefore take two separate
 * clicks. When the register is removed, the stored count is dropped as coin items.
 */
package de.calsator.butcher.block;

import com.mojang.serialization.MapCodec;

import de.calsator.butcher.core.ModItems;
import de.calsator.butcher.core.ModSounds;
import de.calsator.butcher.util.ShapeUtil;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Prediction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * The cash register. An empty hand rings it up and opens the drawer; coins go into the open
 * drawer one at a time. An empty hand on an open drawer takes the coins out, or closes it when
 * it is empty. Breaking the register spills the coins.
 */
public class CashRegisterBlock extends HorizontalDirectionalBlock {

    /**
     * These methods close the drawer only when COINS is 0, and coins go in only while it is open,
     * so a closed register holds no coins.
     */
    public static final BooleanProperty OPEN = BooleanProperty.create("open");
    /** Coins in the drawer. */
    public static final IntegerProperty COINS = IntegerProperty.create("coins", 0, 15);

    /**
     * A 12 by 10 footprint (x 2 to 14, z 3 to 13), 10 pixels high, turned for each facing.
     */
    private static final Map<Direction, VoxelShape> SHAPES =
            ShapeUtil.allHorizontal(ShapeUtil.box(2, 0, 3, 14, 10, 13));

    public CashRegisterBlock(BlockBehaviour.Properties props) {
        super(props);
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH)
                .setValue(OPEN, false).setValue(COINS, 0));
    }

    @Override
    protected MapCodec<CashRegisterBlock> codec() {
        return simpleCodec(CashRegisterBlock::new);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, OPEN, COINS);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPES.get(state.getValue(FACING));
    }

    @Override
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                          Player player, InteractionHand hand, BlockHitResult hit) {
        // Only a coin into an open drawer with room; anything else works like an empty hand.
        if (!stack.is(ModItems.COIN.get()) || !state.getValue(OPEN) || state.getValue(COINS) >= 15) {
            // The check against 15 keeps COINS inside its property range; at 15 another coin is
            // refused rather than setting 16.
            return InteractionResult.TRY_WITH_EMPTY_HAND;
        }
        if (!level.isClientSide()) {
            // With 14 coins this stores 15, and the next coin is refused by the check above.
            level.setBlock(pos, state.setValue(COINS, state.getValue(COINS) + 1), Block.UPDATE_ALL);
            level.playSound(null, pos, ModSounds.COIN.get(), SoundSource.BLOCKS, 1f, 1f);
            stack.consume(1, player);
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
                                               BlockHitResult hit) {
        // The client returns at once; every change and sound comes from the server.
        if (level.isClientSide()) return InteractionResult.SUCCESS;
        int coins = state.getValue(COINS);
        if (!state.getValue(OPEN)) {
            // Opening plays two sounds, the register ringing and then the drawer.
            level.setBlock(pos, state.setValue(OPEN, true), Block.UPDATE_ALL);
            level.playSound(null, pos, ModSounds.CASH_REGISTER.get(), SoundSource.BLOCKS, 1f, 1f);
            level.playSound(null, pos, ModSounds.DRAWER_OPEN.get(), SoundSource.BLOCKS, 1f, 1f);
        } else if (coins > 0) {
            // The whole count goes out as one stack, for example all 15 at once.
            ItemStack out = new ItemStack(ModItems.COIN.get(), coins);
            if (!player.getInventory().add(out)) player.drop(out, false, Prediction.SERVER_ONLY);
            // The drawer stays open after it is emptied, so the next empty-hand click closes it.
            level.setBlock(pos, state.setValue(COINS, 0), Block.UPDATE_ALL);
            level.playSound(null, pos, ModSounds.COIN.get(), SoundSource.BLOCKS, 1f, 0.8f);
        } else {
            level.setBlock(pos, state.setValue(OPEN, false), Block.UPDATE_ALL);
            level.playSound(null, pos, ModSounds.DRAWER_CLOSE.get(), SoundSource.BLOCKS, 1f, 1f);
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    protected void affectNeighborsAfterRemoval(BlockState state, ServerLevel level, BlockPos pos, boolean moved) {
        // The drawer's coins drop with the register.
        int coins = state.getValue(COINS);
        if (coins > 0) {
            // Breaking a register with 7 coins drops one stack of 7 coins at its position. An
            // empty drawer drops nothing.
            Block.popResource(level, pos, new ItemStack(ModItems.COIN.get(), coins));
        }
    }
}

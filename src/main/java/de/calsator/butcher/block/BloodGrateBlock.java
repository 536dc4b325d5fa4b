/*
 * Implements a floor grate with a small blood tank, with its fill level kept in the LEVEL state
 * from 0 to CAPACITY. fill is called from outside to pour units in and returns the units left
 * over. A click with a glass bottle or a bucket drains one unit or BUCKET_UNITS and swaps the
 * empty container for a filled one. Every change is applied on the server only, while the client
 * predicts SUCCESS.
 */
package de.calsator.butcher.block;

import de.calsator.butcher.core.ModFluids;
import de.calsator.butcher.core.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUtils;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;

/**
 * A floor grate over a small tank. A carcass bleeding above pours its blood in (see
 * CarcassBlock); the blood is tapped with a glass bottle (one unit) or a bucket (a bucket's
 * worth of units).
 */
public class BloodGrateBlock extends Block {

    /** Units the tank can hold: two large carcasses. */
    public static final int CAPACITY = 8;
    /** Units one bucket takes, the blood of one large carcass. */
    public static final int BUCKET_UNITS = 4;

    /** Stored blood units, 0 to CAPACITY. */
    public static final IntegerProperty LEVEL = IntegerProperty.create("level", 0, CAPACITY);

    /**
     * A new grate starts with an empty tank.
     */
    public BloodGrateBlock(BlockBehaviour.Properties props) {
        super(props);
        registerDefaultState(stateDefinition.any().setValue(LEVEL, 0));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // LEVEL is the only property; the grate has no facing.
        builder.add(LEVEL);
    }

    /**
     * Pours up to {@code units} of blood into the tank. Returns the units that did not fit, so 0
     * means everything was taken.
     */
    public int fill(ServerLevel level, BlockPos pos, BlockState state, int units) {
        // The current level is read from the state the caller passes in, so that state must be the
        // one at pos.
        int stored = state.getValue(LEVEL);
        // Free space caps the amount taken, and the outer max stops negative units from draining
        // the tank. For example, stored 6 and units 4 give taken = min(4, 2) = 2, and fill returns
        // 2.
        int taken = Math.max(0, Math.min(units, CAPACITY - stored));
        // With a full tank, or zero units, no block update is sent at all.
        if (taken > 0) {
            level.setBlock(pos, state.setValue(LEVEL, stored + taken), Block.UPDATE_ALL);
        }
        // The remainder is what the caller still has to pour elsewhere, or lose.
        return units - taken;
    }

    @Override
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                          Player player, InteractionHand hand, BlockHitResult hit) {
        // The guards below use this level, read before any change, so a click drains at most one
        // container's worth.
        int stored = state.getValue(LEVEL);
        // A glass bottle takes one unit, a bucket takes BUCKET_UNITS. With too little blood, or any
        // other item, the click goes on to the empty-hand interaction.
        if (stack.is(Items.GLASS_BOTTLE) && stored >= 1) {
            // Only the server swaps items and lowers LEVEL. The client just reports SUCCESS.
            if (!level.isClientSide()) {
                // createFilledResult turns one empty bottle from the held stack into a blood
                // bottle, and its result becomes the new item in that hand.
                player.setItemInHand(hand, ItemUtils.createFilledResult(stack, player,
                        new ItemStack(ModItems.BLOOD_BOTTLE.get())));
                // The guard stored >= 1 keeps LEVEL from going below 0.
                level.setBlock(pos, state.setValue(LEVEL, stored - 1), Block.UPDATE_ALL);
                level.playSound(null, pos, SoundEvents.BOTTLE_FILL, SoundSource.BLOCKS, 1f, 0.8f);
            }
            return InteractionResult.SUCCESS;
        }
        // A bucket needs a full BUCKET_UNITS. For example, stored 5 leaves 1, while stored 3 falls
        // through to the empty-hand interaction.
        if (stack.is(Items.BUCKET) && stored >= BUCKET_UNITS) {
            if (!level.isClientSide()) {
                player.setItemInHand(hand, ItemUtils.createFilledResult(stack, player,
                        new ItemStack(ModFluids.BLOOD_BUCKET.get())));
                // The guard keeps this result at 0 or above.
                level.setBlock(pos, state.setValue(LEVEL, stored - BUCKET_UNITS), Block.UPDATE_ALL);
                level.playSound(null, pos, SoundEvents.BUCKET_FILL, SoundSource.BLOCKS, 1f, 0.8f);
            }
            return InteractionResult.SUCCESS;
        }
        // Other items, or containers with too little blood available, are not consumed here.
        return InteractionResult.TRY_WITH_EMPTY_HAND;
    }
}

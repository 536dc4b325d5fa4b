package de.calsator.butcher.item;

import de.calsator.butcher.core.ModItems;
import de.calsator.butcher.core.ModSounds;
import de.calsator.butcher.util.Advance;
import de.calsator.butcher.util.Hints;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Prediction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUtils;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LayeredCauldronBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

/**
 * The dry cleaner and its soaked sibling. The charges of a wet cleaner live in
 * the damage bar: each wipe adds damage, and when it runs out the wet cleaner
 * turns back into the dry one. A dry cleaner is soaked in a water cauldron or
 * water source.
 *
 * <p>{@link #tryClean} wipes the targeted block, spends a charge and plays a
 * squeeze sound; {@link #useCharge} spends a single charge.
 */
public class CleanerItem extends Item {
    private final boolean wet;
    private final String dryId;
    private final String wetId;

    public CleanerItem(Properties properties, boolean wet, String dryId, String wetId) {
        super(properties);
        this.wet = wet;
        this.dryId = dryId;
        this.wetId = wetId;
    }

    public boolean isWet() {
        return wet;
    }

    /** Spend one charge of a wet cleaner; an exhausted one turns back into the dry cleaner. */
    public static boolean useCharge(ItemStack stack, Player player, InteractionHand hand) {
        // False means no charge was spent. True covers both a spent charge and creative use.
        if (!(stack.getItem() instanceof CleanerItem cleaner) || !cleaner.wet) {
            return false; // not a wet sponge
        }
        if (player.getAbilities().instabuild) {
            return true; // creative sponges go on forever
        }
        // With max damage N, uses 1 to N-1 raise damage to 1..N-1 and use N turns the cleaner dry.
        // Max 8 gives eight wipes.
        int dmg = stack.getDamageValue() + 1;
        if (dmg >= stack.getMaxDamage()) { // out of juice: dry it back down into the plain cleaner
            ItemStack dry = new ItemStack(ModItems.get(cleaner.dryId));
            // If this was the only cleaner, the dry one takes its hand slot. From a larger stack
            // it goes to the inventory, or is dropped when that is full.
            stack.shrink(1);
            if (stack.isEmpty()) {
                player.setItemInHand(hand, dry);
            } else if (!player.getInventory().add(dry)) {
                player.drop(dry, false, Prediction.SERVER_ONLY);
            }
        } else {
            stack.setDamageValue(dmg);
        }
        return true;
    }

    /** A wet cleaner aimed at a block: wipe it, spend a charge, play the squeeze. */
    public static InteractionResult tryClean(ItemStack stack, Level level, BlockPos pos,
                                             Player player, InteractionHand hand, Runnable wipe) {
        // Not a cleaner: lets the interaction go on as if the hand were empty.
        if (!(stack.getItem() instanceof CleanerItem cleaner)) {
            return InteractionResult.TRY_WITH_EMPTY_HAND;
        }
        if (!cleaner.wet) { // a dry sponge can't clean
            Hints.show(player, "cleaner_dry");
            return InteractionResult.FAIL;
        }
        // Wipe, charge, sound and advancement happen on the server only. The client still reports
        // SUCCESS.
        if (!level.isClientSide()) {
            wipe.run();
            useCharge(stack, player, hand);
            // A null player sends the sound to every nearby player, the user included.
            level.playSound(null, pos, ModSounds.SPONGE_SQUEEZE.get(), SoundSource.BLOCKS, 0.8f, 1.0f);
            Advance.award(player, "squeaky_clean");
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        if (wet) {
            return InteractionResult.PASS; // wet cleaners wipe instead (tryClean)
        }
        Level level = context.getLevel();
        BlockState state = level.getBlockState(context.getClickedPos());
        if (state.is(Blocks.WATER_CAULDRON)) { // soak the sponge: uses one level of water
            // Soaking needs a player to hold the result. Without one the cauldron keeps its water
            // but SUCCESS is still returned.
            if (!level.isClientSide() && context.getPlayer() != null) {
                LayeredCauldronBlock.lowerFillLevel(state, level, context.getClickedPos());
                soak(context.getPlayer(), context.getHand(), context.getItemInHand(), level);
            }
            return InteractionResult.SUCCESS;
        }
        return InteractionResult.PASS;
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        if (wet) {
            return InteractionResult.PASS;
        }
        // SOURCE_ONLY lets the ray stop on water source blocks, not on flowing water.
        BlockHitResult hit = getPlayerPOVHitResult(level, player, ClipContext.Fluid.SOURCE_ONLY);
        if (hit.getType() != HitResult.Type.BLOCK
                || !level.getFluidState(hit.getBlockPos()).is(FluidTags.WATER)) {
            return InteractionResult.PASS;
        }
        if (!level.isClientSide()) {
            soak(player, hand, player.getItemInHand(hand), level);
        }
        return InteractionResult.SUCCESS;
    }

    private void soak(Player player, InteractionHand hand, ItemStack stack, Level level) {
        // Filled like a bucket: one dry cleaner becomes the wet one, and any rest of the stack
        // stays put.
        player.setItemInHand(hand, ItemUtils.createFilledResult(stack, player, new ItemStack(ModItems.get(wetId))));
        level.playSound(null, player.blockPosition(), SoundEvents.BUCKET_FILL, SoundSource.PLAYERS, 0.6f, 1.4f);
    }
}

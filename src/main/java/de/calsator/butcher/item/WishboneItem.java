/*
 * Snaps a wishbone on use. The server rolls a 25% chance, swaps one wishbone from the held stack
 * for a magic or a broken half, plays a snap sound, shows enchant particles for a magic half and
 * awards an advancement.
 */
package de.calsator.butcher.item;

import de.calsator.butcher.core.ModItems;
import de.calsator.butcher.core.ModSounds;
import de.calsator.butcher.util.Advance;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUtils;
import net.minecraft.world.level.Level;

/**
 * The whole wishbone from a chicken. Using it snaps it: with luck the bigger half is a magic
 * wishbone (see {@link MagicWishboneItem}), otherwise just a broken wishbone.
 */
public class WishboneItem extends Item {
    /** Chance that a snap gives the magic wishbone. */
    public static final float MAGIC_CHANCE = 0.25f;

    public WishboneItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        if (level instanceof ServerLevel server) {
            // nextFloat is in [0, 1), so 0.2 gives magic and 0.25 does not.
            boolean magic = server.getRandom().nextFloat() < MAGIC_CHANCE;
            // The broken half is looked up by name through ModItems.get, unlike the magic half.
            ItemStack half = magic ? new ItemStack(ModItems.MAGIC_WISHBONE.get())
                    : new ItemStack(ModItems.get("broken_wishbone"));
            // One wishbone turns into its half; the rest of a stack stays, the half goes to the
            // inventory.
            player.setItemInHand(hand, ItemUtils.createFilledResult(player.getItemInHand(hand), player, half));
            // Pitch is 0.9 plus up to 0.2, so it ranges from 0.9 to just under 1.1.
            server.playSound(null, player.blockPosition(), ModSounds.WISHBONE_SNAP.get(),
                    SoundSource.PLAYERS, 1.0f, 0.9f + server.getRandom().nextFloat() * 0.2f);
            if (magic) {
                server.sendParticles(ParticleTypes.ENCHANT, player.getX(), player.getY() + 1.0, player.getZ(),
                        30, 0.5, 0.5, 0.5, 0.5);
            }
            // The advancement is awarded on every snap, magic or not.
            Advance.award(player, "make_a_wish");
        }
        // The client returns SUCCESS without changing anything; the new hand stack comes from the
        // server.
        return InteractionResult.SUCCESS;
    }
}

/*
 * Reports that a player's item broke. It records the stack as the caller passed it and the
 * InteractionHand that held it, both fixed at construction.
 */
package de.calsator.neofab.neoforge.event.entity.player;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** Ein Gegenstand des Spielers ist zerbrochen. */
public class PlayerDestroyItemEvent extends PlayerEvent
{
    private final ItemStack original;
    private final InteractionHand hand;

    public PlayerDestroyItemEvent(Player player, ItemStack original, InteractionHand hand)
    {
        super(player);
        this.original = original;
        this.hand = hand;
    }

    /** Der Stapel, wie er vor dem Zerbrechen war. */
    public ItemStack getOriginal()
    {
        return original;
    }
}

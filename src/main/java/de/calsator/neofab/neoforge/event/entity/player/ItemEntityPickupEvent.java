/*
 * Splits item pickup into two events that share a base holding the player and the ItemEntity. Pre
 * carries nothing extra. Post also keeps the stack as it was before pickup, so it can be compared
 * with the item entity afterwards.
 */
package de.calsator.neofab.neoforge.event.entity.player;

import de.calsator.neofab.bus.api.Event;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** Ein Spieler berührt ein liegendes Item: vor ({@link Pre}) und nach ({@link Post}) dem Aufheben. */
public abstract class ItemEntityPickupEvent extends Event
{
    /**
     * The player is stored here directly because this base extends Event rather than PlayerEvent.
     */
    private final Player player;
    private final ItemEntity item;

    protected ItemEntityPickupEvent(Player player, ItemEntity item)
    {
        this.player = player;
        this.item = item;
    }

    public static class Pre extends ItemEntityPickupEvent
    {
        public Pre(Player player, ItemEntity item)
        {
            super(player, item);
        }
    }

    public static class Post extends ItemEntityPickupEvent
    {
        /** Kopie des Stapels vor dem Aufheben. */
        private final ItemStack originalStack;

        public Post(Player player, ItemEntity item, ItemStack originalStack)
        {
            super(player, item);
            this.originalStack = originalStack;
        }
    }
}

package de.calsator.neofab.neoforge.event.entity.item;

import de.calsator.neofab.bus.api.ICancellableEvent;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;

/**
 * ItemTossEvent ist ein {@link ItemEvent}.
 *
 * Abbrechbares Event, wenn ein Spieler ein Item wirft.
 */
public class ItemTossEvent extends ItemEvent implements ICancellableEvent
{

    /**
     * The throwing player, stored as passed to the constructor. The tossed item entity itself is
     * held by ItemEvent.
     */
    private Player player;

    public ItemTossEvent(ItemEntity entity, Player player)
    {
        super(entity);
        this.player = player;
    }

    public Player getPlayer()
    {
        return this.player;
    }
}

/*
 * Groups a player's experience events under an abstract base that adds nothing to PlayerEvent. The
 * only nested event, XpChange, carries a fixed point amount and can be cancelled.
 */
package de.calsator.neofab.neoforge.event.entity.player;

import de.calsator.neofab.bus.api.ICancellableEvent;

import net.minecraft.world.entity.player.Player;

/** Ereignisse rund um die Erfahrung eines Spielers. */
public abstract class PlayerXpEvent extends PlayerEvent
{
    protected PlayerXpEvent(Player player)
    {
        super(player);
    }

    /** Der Spieler bekommt Erfahrungspunkte; abgebrochen bekommt er keine. */
    public static class XpChange extends PlayerXpEvent implements ICancellableEvent
    {
        /**
         * Final, so listeners cannot alter it, and any sign is stored as given.
         */
        private final int amount;

        public XpChange(Player player, int amount)
        {
            super(player);
            this.amount = amount;
        }

        public int getAmount()
        {
            return amount;
        }
    }
}

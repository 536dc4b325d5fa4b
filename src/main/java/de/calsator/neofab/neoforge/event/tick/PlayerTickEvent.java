/*
 * Wraps one player tick in Pre and Post events that pass the player to PlayerEvent. Unlike
 * EntityTickEvent.Pre, neither of them is cancellable.
 */
package de.calsator.neofab.neoforge.event.tick;

import de.calsator.neofab.neoforge.event.entity.player.PlayerEvent;

import net.minecraft.world.entity.player.Player;

/** Vor ({@link Pre}) und nach ({@link Post}) jedem Tick eines Spielers, auf Server und Klient. */
public abstract class PlayerTickEvent extends PlayerEvent {

    protected PlayerTickEvent(Player player) {
        super(player);
    }

    /**
     * Both subclasses add nothing except the phase given by their type.
     */
    public static class Pre extends PlayerTickEvent {
        public Pre(Player player) {
            super(player);
        }
    }

    public static class Post extends PlayerTickEvent {
        public Post(Player player) {
            super(player);
        }
    }
}

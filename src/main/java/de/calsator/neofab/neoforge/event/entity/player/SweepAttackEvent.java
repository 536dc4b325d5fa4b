/*
 * Reports whether one player attack on a target counts as a sweep. The flag is final, so listeners
 * can read it but not change it. Cancellation is offered through ICancellableEvent.
 */
package de.calsator.neofab.neoforge.event.entity.player;

import de.calsator.neofab.bus.api.ICancellableEvent;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

/** Ob ein Angriff des Spielers als Schwungangriff zählt; abgebrochen nie. */
public class SweepAttackEvent extends PlayerEvent implements ICancellableEvent
{
    private final Entity target;
    private final boolean sweeping;

    public SweepAttackEvent(Player player, Entity target, boolean sweeping)
    {
        super(player);
        this.target = target;
        this.sweeping = sweeping;
    }

    public boolean isSweeping()
    {
        return sweeping;
    }
}

/*
 * Pairs the attacking player, held through PlayerEvent, with the targeted Entity. Implementing
 * ICancellableEvent is what lets a listener stop the attack.
 */
package de.calsator.neofab.neoforge.event.entity.player;

import de.calsator.neofab.bus.api.ICancellableEvent;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

/** Ein Spieler greift eine Entity an; abgebrochen findet der Angriff nicht statt. */
public class AttackEntityEvent extends PlayerEvent implements ICancellableEvent
{
    private final Entity target;

    public AttackEntityEvent(Player player, Entity target)
    {
        super(player);
        this.target = target;
    }

    public Entity getTarget()
    {
        return target;
    }
}

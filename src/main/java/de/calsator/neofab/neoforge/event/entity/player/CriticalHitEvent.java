/*
 * Describes one player attack on a target, with a critical-hit flag and a damage multiplier. Both
 * values are final and set only by the constructor, so listeners of this class can read them but
 * not change them.
 */
package de.calsator.neofab.neoforge.event.entity.player;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

/** Ob ein Angriff des Spielers kritisch trifft und mit welchem Schadens-Faktor. */
public class CriticalHitEvent extends PlayerEvent
{
    private final Entity target;
    private final float damageMultiplier;
    private final boolean criticalHit;

    public CriticalHitEvent(Player player, Entity target, float damageMultiplier, boolean criticalHit)
    {
        super(player);
        this.target = target;
        this.damageMultiplier = damageMultiplier;
        this.criticalHit = criticalHit;
    }

    public boolean isCriticalHit()
    {
        return criticalHit;
    }

    public float getDamageMultiplier()
    {
        return damageMultiplier;
    }
}

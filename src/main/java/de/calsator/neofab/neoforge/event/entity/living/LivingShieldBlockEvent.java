/*
 * An event for a shield block holding the damage container, the blocked damage and whether the hit
 * is blocked, plus a shield damage value that handlers may override. setShieldDamage records both
 * the new value and the fact that it was set, so an override can be told apart from the default.
 */
package de.calsator.neofab.neoforge.event.entity.living;

import de.calsator.neofab.neoforge.common.damagesource.DamageContainer;

import net.minecraft.world.entity.LivingEntity;

/**
 * Ein Lebewesen blockt einen Treffer mit dem Schild. Lauscher können den Schildschaden setzen;
 * ohne gesetzten Wert nutzt sich der Schild wie in Vanilla ab.
 */
public class LivingShieldBlockEvent extends LivingEvent
{
    private final DamageContainer container;
    private final float blockedDamage;
    private final boolean blocked;
    private int shieldDamage;
    /** Ob ein Lauscher den Schildschaden gesetzt hat. */
    private boolean schildGesetzt;

    public LivingShieldBlockEvent(LivingEntity blocker, DamageContainer container, float blockedDamage, boolean blocked)
    {
        super(blocker);
        this.container = container;
        this.blockedDamage = blockedDamage;
        this.blocked = blocked;
        // The default shield damage is the blocked damage truncated toward zero; for example, 5.7f
        // becomes 5 and 0.9f becomes 0. schildGesetzt stays false until setShieldDamage runs.
        this.shieldDamage = (int) blockedDamage;
    }

    /** Ob der Treffer geblockt wird. */
    public boolean getBlocked()
    {
        return blocked;
    }

    public float getBlockedDamage()
    {
        return blockedDamage;
    }

    /** Der Haltbarkeitsschaden des Schildes. */
    public int shieldDamage()
    {
        return shieldDamage;
    }

    /** {@code true}, sobald ein Lauscher {@link #setShieldDamage} aufgerufen hat. */
    public boolean schildGesetzt()
    {
        return schildGesetzt;
    }

    public void setShieldDamage(int shieldDamage)
    {
        this.shieldDamage = shieldDamage;
        // Set even when the value equals the default, so setting 5 over a default of 5 still
        // counts as an override.
        this.schildGesetzt = true;
    }
}

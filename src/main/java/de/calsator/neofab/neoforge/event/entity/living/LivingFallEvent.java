/*
 * A cancellable living event holding the fall distance and the damage multiplier of a landing,
 * both fixed at construction.
 */
package de.calsator.neofab.neoforge.event.entity.living;

import de.calsator.neofab.bus.api.ICancellableEvent;

import net.minecraft.world.entity.LivingEntity;

/** Ein Lebewesen landet nach einem Fall; abgebrochen nimmt es keinen Fallschaden. */
public class LivingFallEvent extends LivingEvent implements ICancellableEvent
{
    private final double distance;
    private final float damageMultiplier;

    /**
     * Distance is a double and the multiplier a float, stored unchanged; nothing here computes
     * damage from them.
     */
    public LivingFallEvent(LivingEntity entity, double distance, float damageMultiplier)
    {
        super(entity);
        this.distance = distance;
        this.damageMultiplier = damageMultiplier;
    }

    public double getDistance()
    {
        return distance;
    }

    public float getDamageMultiplier()
    {
        return damageMultiplier;
    }
}

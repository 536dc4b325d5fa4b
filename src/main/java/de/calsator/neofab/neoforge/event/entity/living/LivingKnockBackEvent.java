/*
 * A cancellable living event holding the knockback strength and its X and Z ratios, all fixed at
 * construction.
 */
package de.calsator.neofab.neoforge.event.entity.living;

import de.calsator.neofab.bus.api.ICancellableEvent;

import net.minecraft.world.entity.LivingEntity;

/** Ein Lebewesen wird zurückgestoßen; abgebrochen unterbleibt der Rückstoß. */
public class LivingKnockBackEvent extends LivingEvent implements ICancellableEvent
{
    private final float strength;
    private final double ratioX;
    private final double ratioZ;

    /**
     * The ratios are stored as given and not normalised, so the direction is whatever the caller
     * computed.
     */
    public LivingKnockBackEvent(LivingEntity entity, float strength, double ratioX, double ratioZ)
    {
        super(entity);
        this.strength = strength;
        this.ratioX = ratioX;
        this.ratioZ = ratioZ;
    }

    public float getStrength()
    {
        return strength;
    }

    public double getRatioX()
    {
        return ratioX;
    }

    public double getRatioZ()
    {
        return ratioZ;
    }
}

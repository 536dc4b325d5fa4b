/*
 * A cancellable living event carrying the amount of healing, read through getAmount.
 */
package de.calsator.neofab.neoforge.event.entity.living;

import de.calsator.neofab.bus.api.ICancellableEvent;

import net.minecraft.world.entity.LivingEntity;

/** Ein Lebewesen wird geheilt; abgebrochen unterbleibt die Heilung. */
public class LivingHealEvent extends LivingEvent implements ICancellableEvent
{
    /**
     * Final, so handlers can cancel the healing but not change the amount.
     */
    private final float amount;

    public LivingHealEvent(LivingEntity entity, float amount)
    {
        super(entity);
        this.amount = amount;
    }

    public float getAmount()
    {
        return amount;
    }
}

/*
 * Reports, for one breath of a living entity, whether it can breathe and how much air is consumed
 * and refilled. All three values are fixed at construction and can only be read.
 */
package de.calsator.neofab.neoforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;

/** Ein Lebewesen atmet: verbraucht Luft oder füllt sie wieder auf. */
public class LivingBreatheEvent extends LivingEvent
{
    private final boolean canBreathe;
    /**
     * Both amounts are stored as given; nothing here checks their sign or range.
     */
    private final int consumeAirAmount;
    private final int refillAirAmount;

    public LivingBreatheEvent(LivingEntity entity, boolean canBreathe, int consumeAirAmount, int refillAirAmount)
    {
        super(entity);
        this.canBreathe = canBreathe;
        this.consumeAirAmount = consumeAirAmount;
        this.refillAirAmount = refillAirAmount;
    }

    public boolean canBreathe()
    {
        return canBreathe;
    }

    public int getConsumeAirAmount()
    {
        return consumeAirAmount;
    }

    public int getRefillAirAmount()
    {
        return refillAirAmount;
    }
}

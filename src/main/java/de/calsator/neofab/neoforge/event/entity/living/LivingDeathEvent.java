package de.calsator.neofab.neoforge.event.entity.living;

import de.calsator.neofab.bus.api.ICancellableEvent;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

/**
 * LivingDeathEvent wird gefeuert, wenn eine {@link LivingEntity} stirbt. Das Event ist abbrechbar.
 */
public class LivingDeathEvent extends LivingEvent implements ICancellableEvent
{
    /**
     * Source of the fatal damage as passed to the constructor. There is no setter, so handlers can
     * only read it.
     */
    private final DamageSource quelle;

    public LivingDeathEvent(LivingEntity entity, DamageSource quelle)
    {
        super(entity);
        this.quelle = quelle;
    }

    public DamageSource getSource()
    {
        return this.quelle;
    }
}

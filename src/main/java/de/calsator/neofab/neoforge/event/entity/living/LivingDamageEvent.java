/*
 * Damage events that read their values from a DamageContainer: the source for both kinds, and for
 * Post also the damage actually inflicted. Pre and Post add nothing of their own beyond Post's
 * getter.
 */
package de.calsator.neofab.neoforge.event.entity.living;

import de.calsator.neofab.neoforge.common.damagesource.DamageContainer;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

/**
 * Schaden an einem Lebewesen nach allen Abzügen: {@link Pre} vor dem Zufügen, {@link Post} meldet,
 * was zugefügt wurde.
 */
public abstract class LivingDamageEvent extends LivingEvent
{
    /**
     * Protected so Post can read the inflicted damage from it. The getters query the container on
     * every call instead of keeping copies, so they always reflect its current state.
     */
    protected final DamageContainer container;

    protected LivingDamageEvent(LivingEntity entity, DamageContainer container)
    {
        super(entity);
        this.container = container;
    }

    public DamageSource getSource()
    {
        return container.getSource();
    }

    public static class Pre extends LivingDamageEvent
    {
        public Pre(LivingEntity entity, DamageContainer container)
        {
            super(entity, container);
        }
    }

    public static class Post extends LivingDamageEvent
    {
        public Post(LivingEntity entity, DamageContainer container)
        {
            super(entity, container);
        }

        /** Der Schaden, der nach {@link Pre} wirklich zugefügt wurde. */
        public float getInflictedDamage()
        {
            return container.getInflictedDamage();
        }
    }
}

/*
 * Groups the events about a living entity's status effects. The abstract base stores the entity
 * through LivingEvent and the MobEffectInstance involved. Only the nested Applicable and Expired
 * classes can be built and posted.
 */
package de.calsator.neofab.neoforge.event.entity.living;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

/** Ereignisse rund um die Wirkungen eines Lebewesens. */
public abstract class MobEffectEvent extends LivingEvent
{
    /**
     * Set once by the protected constructor and shared by both nested subclasses. Neither subclass
     * replaces it.
     */
    private final MobEffectInstance effectInstance;

    protected MobEffectEvent(LivingEntity entity, MobEffectInstance effectInstance)
    {
        super(entity);
        this.effectInstance = effectInstance;
    }

    /** Ob eine Wirkung auf das Lebewesen wirken darf; {@code DEFAULT} lässt Vanilla entscheiden. */
    public static class Applicable extends MobEffectEvent
    {
        public enum Result
        {
            APPLY, DEFAULT, DO_NOT_APPLY
        }

        /**
         * The entity named as cause of the effect, stored exactly as the caller passes it. This
         * class never checks it for null.
         */
        private final Entity source;
        private final Result result = Result.DEFAULT;

        public Applicable(LivingEntity entity, MobEffectInstance effectInstance, Entity source)
        {
            super(entity, effectInstance);
            this.source = source;
        }

        public Result getResult()
        {
            return result;
        }
    }

    /** Eine Wirkung ist abgelaufen. */
    public static class Expired extends MobEffectEvent
    {
        public Expired(LivingEntity entity, MobEffectInstance effectInstance)
        {
            super(entity, effectInstance);
        }
    }
}

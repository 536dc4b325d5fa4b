/*
 * Base for living-entity events. It stores the entity twice, once in EntityEvent as an Entity and
 * once here as a LivingEntity, so getEntity can return the narrower type without a cast. Two small
 * events are nested here: a jump and a visibility query.
 */
package de.calsator.neofab.neoforge.event.entity.living;

import de.calsator.neofab.neoforge.event.entity.EntityEvent;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

/** Grundklasse der Events rund um ein Lebewesen. */
public abstract class LivingEvent extends EntityEvent
{
    private final LivingEntity livingEntity;

    public LivingEvent(LivingEntity entity)
    {
        super(entity);
        // The typed field and the parent's field always refer to the same object, since both come
        // from this one argument.
        this.livingEntity = entity;
    }

    @Override
    public LivingEntity getEntity()
    {
        return livingEntity;
    }

    /** Ein Lebewesen springt vom Boden ab. */
    public static class LivingJumpEvent extends LivingEvent
    {
        public LivingJumpEvent(LivingEntity entity)
        {
            super(entity);
        }
    }

    /** Wie gut ein Lebewesen für einen Betrachter sichtbar ist (Faktor auf die Erkennungsweite). */
    public static class LivingVisibilityEvent extends LivingEvent
    {
        private final Entity lookingEntity;
        private final double visibilityModifier;

        public LivingVisibilityEvent(LivingEntity entity, Entity lookingEntity, double originalMultiplier)
        {
            super(entity);
            this.lookingEntity = lookingEntity;
            // Final, so getVisibilityModifier always returns exactly the originalMultiplier the
            // caller passed.
            this.visibilityModifier = originalMultiplier;
        }

        public double getVisibilityModifier()
        {
            return visibilityModifier;
        }
    }
}

/*
 * A cancellable living event holding the entity, its proposed new target and the kind of
 * targeting. MOB_TARGET is the only kind.
 */
package de.calsator.neofab.neoforge.event.entity.living;

import de.calsator.neofab.bus.api.ICancellableEvent;

import net.minecraft.world.entity.LivingEntity;

/** Ein Lebewesen wechselt sein Ziel; abgebrochen behält es das bisherige. */
public class LivingChangeTargetEvent extends LivingEvent implements ICancellableEvent
{
    /** Welche Art Ziel gesetzt wird. */
    public enum LivingTargetType
    {
        MOB_TARGET
    }

    private final LivingTargetType targetType;
    private final LivingEntity newTarget;

    public LivingChangeTargetEvent(LivingEntity entity, LivingEntity newTarget, LivingTargetType targetType)
    {
        super(entity);
        // newTarget is stored as given, null included, and getNewAboutToBeSetTarget returns it
        // unchanged.
        this.newTarget = newTarget;
        this.targetType = targetType;
    }

    /** Das Ziel, das gleich gesetzt wird (auch {@code null}). */
    public LivingEntity getNewAboutToBeSetTarget()
    {
        return newTarget;
    }
}

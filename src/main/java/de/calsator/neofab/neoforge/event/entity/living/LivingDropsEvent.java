/*
 * A cancellable living event carrying the damage source, the collection of item entities to drop
 * and a recently-hit flag.
 */
package de.calsator.neofab.neoforge.event.entity.living;

import de.calsator.neofab.bus.api.ICancellableEvent;

import java.util.Collection;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;

/** Ein gestorbenes Lebewesen lässt Beute fallen. Die Sammlung ist veränderbar; abgebrochen fällt nichts. */
public class LivingDropsEvent extends LivingEvent implements ICancellableEvent
{
    private final DamageSource source;
    private final Collection<ItemEntity> drops;
    private final boolean recentlyHit;

    public LivingDropsEvent(LivingEntity entity, DamageSource source, Collection<ItemEntity> drops, boolean recentlyHit)
    {
        super(entity);
        this.source = source;
        // The collection is kept as given, not copied, so additions or removals made through
        // getDrops change the caller's own collection.
        this.drops = drops;
        this.recentlyHit = recentlyHit;
    }

    public DamageSource getSource()
    {
        return source;
    }

    public Collection<ItemEntity> getDrops()
    {
        return drops;
    }
}

/*
 * Base for entity events: it stores the entity given at construction and returns it from
 * getEntity, which LivingEvent overrides with a narrower type.
 */
package de.calsator.neofab.neoforge.event.entity;

import de.calsator.neofab.bus.api.Event;

import net.minecraft.world.entity.Entity;

/** Grundklasse der Events rund um eine Entity. */
public abstract class EntityEvent extends Event
{
    private final Entity entity;

    public EntityEvent(Entity entity)
    {
        this.entity = entity;
    }

    public Entity getEntity()
    {
        return entity;
    }
}

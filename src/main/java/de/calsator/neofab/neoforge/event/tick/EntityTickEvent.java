/*
 * Splits an entity tick into Pre and Post events over one abstract base that hands the entity to
 * EntityEvent. Only Pre implements ICancellableEvent, so listeners cannot cancel Post.
 */
package de.calsator.neofab.neoforge.event.tick;

import de.calsator.neofab.bus.api.ICancellableEvent;
import de.calsator.neofab.neoforge.event.entity.EntityEvent;

import net.minecraft.world.entity.Entity;

/** Vor ({@link Pre}) und nach ({@link Post}) jedem Tick einer Entity; ein abgebrochenes {@code Pre} fällt den Tick aus. */
public abstract class EntityTickEvent extends EntityEvent {

    protected EntityTickEvent(Entity entity) {
        super(entity);
    }

    public static class Pre extends EntityTickEvent implements ICancellableEvent {
        public Pre(Entity entity) {
            super(entity);
        }
    }

    /**
     * Not cancellable, because it fires after the tick has already run.
     */
    public static class Post extends EntityTickEvent {
        public Post(Entity entity) {
            super(entity);
        }
    }
}

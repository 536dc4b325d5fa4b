package de.calsator.neofab.neoforge.event.entity;

import de.calsator.neofab.bus.api.ICancellableEvent;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

/**
 * Abbrechbares Event, wenn eine Entity in eine Welt eintritt.
 */
public class EntityJoinLevelEvent extends EntityEvent implements ICancellableEvent
{

    private final Level level;
    private final boolean vonPlatte;

    /**
     * The two-argument form marks the entity as not loaded from disk, so loadedFromDisk() returns
     * false.
     */
    public EntityJoinLevelEvent(Entity entity, Level level)
    {
        this(entity, level, false);
    }

    public EntityJoinLevelEvent(Entity entity, Level level, boolean vonPlatte)
    {
        super(entity);
        // The level comes from the caller and is not read from the entity.
        this.level = level;
        this.vonPlatte = vonPlatte;
    }

    public Level getLevel()
    {
        return this.level;
    }

    /**
     * Ob die Entity von der Platte geladen wurde.
     */
    public boolean loadedFromDisk()
    {
        return vonPlatte;
    }
}

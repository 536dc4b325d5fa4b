/*
 * Adds the level being left to the entity event. The level is passed in separately rather than
 * read from the entity.
 */
package de.calsator.neofab.neoforge.event.entity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

/** Eine Entity verlässt eine Welt (entladen, entfernt oder in eine andere Welt gewechselt). */
public class EntityLeaveLevelEvent extends EntityEvent
{
    private final Level level;

    public EntityLeaveLevelEvent(Entity entity, Level level)
    {
        super(entity);
        this.level = level;
    }

    public Level getLevel()
    {
        return level;
    }
}

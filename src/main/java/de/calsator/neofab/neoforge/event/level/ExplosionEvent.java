/*
 * Explosion events keep the level and the Explosion object, both final and fixed at construction.
 * Detonate adds no state of its own, so listeners reach everything through getLevel and
 * getExplosion.
 */
package de.calsator.neofab.neoforge.event.level;

import de.calsator.neofab.bus.api.Event;

import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;

/** Ereignisse rund um eine Explosion. */
public abstract class ExplosionEvent extends Event
{
    private final Level level;
    private final Explosion explosion;

    protected ExplosionEvent(Level level, Explosion explosion)
    {
        this.level = level;
        this.explosion = explosion;
    }

    public Level getLevel()
    {
        return level;
    }

    public Explosion getExplosion()
    {
        return explosion;
    }

    /** Die Explosion zündet: betroffene Blöcke und Entities stehen fest. */
    public static class Detonate extends ExplosionEvent
    {
        public Detonate(Level level, Explosion explosion)
        {
            super(level, explosion);
        }
    }
}

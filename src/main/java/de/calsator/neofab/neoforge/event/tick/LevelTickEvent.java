/*
 * Wraps one level tick in Pre and Post events. Both store the level in the shared base and expose
 * it through getLevel. Neither implements ICancellableEvent, so these events cannot skip a level
 * tick.
 */
package de.calsator.neofab.neoforge.event.tick;

import de.calsator.neofab.bus.api.Event;

import net.minecraft.world.level.Level;

/** Vor ({@link Pre}) und nach ({@link Post}) jedem Tick einer Welt, auf Server und Klient. */
public abstract class LevelTickEvent extends Event {

    private final Level level;

    protected LevelTickEvent(Level level) {
        this.level = level;
    }

    public Level getLevel() {
        return level;
    }

    public static class Pre extends LevelTickEvent {
        public Pre(Level level) {
            super(level);
        }
    }

    public static class Post extends LevelTickEvent {
        public Post(Level level) {
            super(level);
        }
    }
}

/*
 * Base for events about a whole level, holding it as a final field. Load and Unload carry nothing
 * more. CreateSpawnPosition adds the ServerLevelData and is cancellable.
 */
package de.calsator.neofab.neoforge.event.level;

import de.calsator.neofab.bus.api.Event;
import de.calsator.neofab.bus.api.ICancellableEvent;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ServerLevelData;

/** Grundklasse der Events rund um eine Welt. */
public abstract class LevelEvent extends Event
{
    private final Level level;

    public LevelEvent(Level level)
    {
        this.level = level;
    }

    /**
     * Subclasses can narrow the return type; BlockDropsEvent overrides this to return ServerLevel.
     */
    public Level getLevel()
    {
        return level;
    }

    /** Eine Welt wurde geladen. */
    public static class Load extends LevelEvent
    {
        public Load(Level level)
        {
            super(level);
        }
    }

    /** Eine Welt wird entladen. */
    public static class Unload extends LevelEvent
    {
        public Unload(Level level)
        {
            super(level);
        }
    }

    /** Der Spawnpunkt einer neuen Welt wird gesucht; abgebrochen setzt ihn ein Mod selbst. */
    public static class CreateSpawnPosition extends LevelEvent implements ICancellableEvent
    {
        private final ServerLevelData settings;

        /**
         * Requires a ServerLevel, so this event is only built for server levels, although it is
         * stored here under the wider Level type.
         */
        public CreateSpawnPosition(ServerLevel level, ServerLevelData settings)
        {
            super(level);
            this.settings = settings;
        }
    }
}

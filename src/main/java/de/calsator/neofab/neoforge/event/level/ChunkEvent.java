/*
 * Chunk load and unload events share a base holding the ChunkAccess, with the level held through
 * LevelEvent. Load also records a newChunk flag supplied by the caller; Unload adds nothing.
 */
package de.calsator.neofab.neoforge.event.level;

import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.ChunkAccess;

/** Ein Chunk einer Welt wurde geladen oder wird entladen. */
public abstract class ChunkEvent extends LevelEvent
{
    private final ChunkAccess chunk;

    public ChunkEvent(ChunkAccess chunk, Level level)
    {
        super(level);
        this.chunk = chunk;
    }

    public ChunkAccess getChunk()
    {
        return chunk;
    }

    public static class Load extends ChunkEvent
    {
        /**
         * Fixed at construction; Load has no getter or setter for it.
         */
        private final boolean newChunk;

        public Load(ChunkAccess chunk, Level level, boolean newChunk)
        {
            super(chunk, level);
            this.newChunk = newChunk;
        }
    }

    public static class Unload extends ChunkEvent
    {
        public Unload(ChunkAccess chunk, Level level)
        {
            super(chunk, level);
        }
    }
}

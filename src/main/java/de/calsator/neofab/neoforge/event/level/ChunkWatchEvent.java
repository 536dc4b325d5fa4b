/*
 * Events about the chunks a server player watches. The base stores the player itself because it
 * extends Event directly. Sent pairs that player with the LevelChunk delivered to them.
 */
package de.calsator.neofab.neoforge.event.level;

import de.calsator.neofab.bus.api.Event;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.chunk.LevelChunk;

/** Ereignisse rund um die Chunks, die ein Spieler beobachtet. */
public abstract class ChunkWatchEvent extends Event
{
    private final ServerPlayer player;

    protected ChunkWatchEvent(ServerPlayer player)
    {
        this.player = player;
    }

    public ServerPlayer getPlayer()
    {
        return player;
    }

    /** Ein Chunk wurde dem Spieler gesendet. */
    public static class Sent extends ChunkWatchEvent
    {
        /**
         * Set once in the constructor; Sent offers no way to replace it.
         */
        private final LevelChunk chunk;

        public Sent(ServerPlayer player, LevelChunk chunk)
        {
            super(player);
            this.chunk = chunk;
        }

        public LevelChunk getChunk()
        {
            return chunk;
        }
    }
}

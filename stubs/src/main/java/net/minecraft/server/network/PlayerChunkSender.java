// Stand-in for Minecraft: net.minecraft.server.network.PlayerChunkSender (sends a player the loaded chunks in view, at login and as they come into range; all at once here).
package net.minecraft.server.network;

import java.util.HashSet;
import java.util.Set;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.LevelChunk;

public class PlayerChunkSender {
    /** Sichtweite des Servers in Chunks (Standard des Spiels). */
    public static final int SICHTWEITE = 10;
    /** Die Chunks, die der Spieler hat (gepackte ChunkPos). */
    private final Set<Long> gesendet = new HashSet<>();

    public boolean isPending(long chunkPos) { return false; }

    /** Hat der Spieler den Chunk bekommen und ist er noch in Sicht? */
    public boolean isSent(long chunkPos) { return gesendet.contains(chunkPos); }

    /** Vergisst die Chunks ausser Sicht und schickt die geladenen in Sicht, die der Spieler noch nicht hat. */
    public void sendNextChunks(ServerPlayer player) {
        ServerLevel level = player.level();
        ChunkPos mitte = new ChunkPos(player.blockPosition());
        gesendet.removeIf(p -> Math.abs(ChunkPos.unpack(p).x() - mitte.x()) > SICHTWEITE || Math.abs(ChunkPos.unpack(p).z() - mitte.z()) > SICHTWEITE);
        for (int x = mitte.x() - SICHTWEITE; x <= mitte.x() + SICHTWEITE; x++)
            for (int z = mitte.z() - SICHTWEITE; z <= mitte.z() + SICHTWEITE; z++) {
                LevelChunk chunk = level.getChunkSource().getChunkNow(x, z);
                if (chunk != null && gesendet.add(ChunkPos.pack(x, z))) sendChunk(player.connection, level, chunk);
            }
    }

    /** Ein Chunk geht an den Spieler (hier ohne Paket). */
    private static void sendChunk(ServerGamePacketListenerImpl connection, ServerLevel level, LevelChunk chunk) {
    }
}

// Stand-in for Minecraft: net.minecraft.server.network.PlayerChunkSender (sends a player the loaded chunks in view, at login and as they come into range; all at once here, to the client in the same process).
package net.minecraft.server.network;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ChunkMap;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.chunk.LevelChunk;

public class PlayerChunkSender {
    /** Sichtweite des Servers in Chunks (Standard des Spiels). */
    public static final int SICHTWEITE = 10;
    /** Die Chunks, die der Spieler hat (gepackte ChunkPos). */
    private final Set<Long> gesendet = new HashSet<>();

    /**
     * Always false, since every chunk goes out at once, while the game keeps chunks queued for
     * later batches.
     */
    public boolean isPending(long chunkPos) { return false; }

    /** Hat der Spieler den Chunk bekommen und ist er noch in Sicht? */
    public boolean isSent(long chunkPos) { return gesendet.contains(chunkPos); }

    /** Vergisst die Chunks ausser Sicht und schickt die geladenen in Sicht, die der Spieler noch nicht hat. */
    public void sendNextChunks(ServerPlayer player) {
        ServerLevel level = player.level();
        ChunkPos mitte = new ChunkPos(player.blockPosition());
        // A chunk is forgotten when either axis is more than 10 chunks from the player's, so the
        // kept area is a 21 by 21 square. The game uses the server's configured view distance
        // instead.
        for (long p : List.copyOf(gesendet))
            if (Math.abs(ChunkPos.unpack(p).x() - mitte.x()) > SICHTWEITE || Math.abs(ChunkPos.unpack(p).z() - mitte.z()) > SICHTWEITE) {
                gesendet.remove(p);
                ClientLevel klient = ChunkMap.klientWelt(player);
                if (klient != null) klient.chunkVergessen(ChunkPos.unpack(p));
            }
        for (int x = mitte.x() - SICHTWEITE; x <= mitte.x() + SICHTWEITE; x++)
            for (int z = mitte.z() - SICHTWEITE; z <= mitte.z() + SICHTWEITE; z++) {
                LevelChunk chunk = level.getChunkSource().getChunkNow(x, z);
                if (chunk != null && gesendet.add(ChunkPos.pack(x, z))) sendChunk(player.connection, level, chunk);
            }
    }

    /** Ein Chunk geht an den Spieler: der Klient im selben Prozess bekommt seine Bloecke mit den Daten der Block-Entities. */
    private static void sendChunk(ServerGamePacketListenerImpl connection, ServerLevel level, LevelChunk chunk) {
        ClientLevel klient = ChunkMap.klientWelt(connection.player);
        if (klient == null) return;
        Map<BlockPos, CompoundTag> daten = new HashMap<>();
        for (BlockPos p : chunk.bloecke().keySet()) {
            BlockEntity be = level.getBlockEntity(p);
            if (be != null) daten.put(p, be.getUpdateTag(level.registryAccess()));
        }
        klient.chunkEmpfangen(chunk.getPos(), chunk.bloecke(), daten);
    }
}

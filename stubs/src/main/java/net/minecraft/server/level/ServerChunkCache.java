// Stand-in for Minecraft: net.minecraft.server.level.ServerChunkCache (the server level's loaded chunks).
package net.minecraft.server.level;

import java.util.function.BiFunction;
import net.minecraft.world.level.chunk.LevelChunk;

public class ServerChunkCache {
    private final BiFunction<Integer, Integer, LevelChunk> geladen;
    /** Was die Spieler von dieser Welt geschickt bekommen. */
    public final ChunkMap chunkMap;

    /**
     * There is no generator, ticket or loading logic; chunks come only from the lookup the level
     * passes in.
     */
    ServerChunkCache(ServerLevel level, BiFunction<Integer, Integer, LevelChunk> geladen) {
        this.geladen = geladen;
        this.chunkMap = new ChunkMap(level);
    }

    /** Ein Block hat sich geaendert: die Spieler, die den Chunk haben, bekommen ihn. */
    public void blockChanged(net.minecraft.core.BlockPos pos) { chunkMap.blockChanged(pos); }

    /** Der Chunk, wenn er schon geladen ist; sonst null (laedt nichts nach). */
    public LevelChunk getChunkNow(int x, int z) { return geladen.apply(x, z); }

    /** Tickt der Chunk (gepackte ChunkPos)? Hier: jeder geladene. */
    public boolean isPositionTicking(long chunkPos) {
        var p = net.minecraft.world.level.ChunkPos.unpack(chunkPos);
        return getChunkNow(p.x(), p.z()) != null;
    }
}

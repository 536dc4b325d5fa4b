// Stand-in for Minecraft: net.minecraft.world.level.chunk.LevelChunk (a loaded chunk of a level holding its block states).
package net.minecraft.world.level.chunk;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class LevelChunk extends ChunkAccess {
    private final Level level;
    private final Map<BlockPos, BlockState> bloecke = new HashMap<>();

    public LevelChunk(Level level, ChunkPos pos) {
        super(pos);
        this.level = level;
    }

    public Level getLevel() { return level; }

    // ---- Sektionen (16 Bloecke hoch, ab der Mindesthoehe der Welt) ----
    public int getSectionsCount() { return (level.getMaxY() + 1 - level.getMinY()) >> 4; }
    public int getSectionIndexFromSectionY(int sectionY) { return sectionY - (level.getMinY() >> 4); }
    /**
     * A new view on each call, unlike Minecraft's chunk, which returns the same stored section
     * object every time.
     */
    public LevelChunkSection getSection(int index) { return new LevelChunkSection(this, index + (level.getMinY() >> 4)); }
    public int getSectionYFromSectionIndex(int index) { return index + (level.getMinY() >> 4); }
    public LevelChunkSection[] getSections() {
        LevelChunkSection[] s = new LevelChunkSection[getSectionsCount()];
        for (int i = 0; i < s.length; i++) s[i] = getSection(i);
        return s;
    }

    /** Alle nicht-leeren Bloecke des Chunks (Kopie). */
    public java.util.Map<BlockPos, BlockState> bloecke() { return new java.util.HashMap<>(bloecke); }

    public BlockState getBlockState(BlockPos pos) {
        BlockState s = bloecke.get(pos);
        return s != null ? s : Blocks.AIR.defaultBlockState();
    }

    /** Setzt den Zustand; liefert den alten, oder null, wenn sich nichts aendert. */
    public BlockState setBlockState(BlockPos pos, BlockState state, int flags) {
        // Flags are ignored and only the map changes; Minecraft's chunk also updates heightmaps,
        // lighting and block entities and runs the old and new blocks' placement hooks.
        BlockState alt = getBlockState(pos);
        if (alt == state) return null;
        if (state.isAir()) bloecke.remove(pos); else bloecke.put(pos.immutable(), state);
        markUnsaved();
        return alt;
    }
}

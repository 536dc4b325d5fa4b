// Stand-in for Minecraft: net.minecraft.world.level.chunk.LevelChunkSection (a 16x16x16 section of a chunk; here a view on the chunk's blocks).
package net.minecraft.world.level.chunk;

import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class LevelChunkSection {
    private final LevelChunk chunk;
    private final int sectionY;

    LevelChunkSection(LevelChunk chunk, int sectionY) { this.chunk = chunk; this.sectionY = sectionY; }

    private boolean drin(BlockPos p) { return p.getY() >> 4 == sectionY; }

    public boolean hasOnlyAir() {
        for (BlockPos p : chunk.bloecke().keySet()) if (drin(p)) return false;
        return true;
    }

    /** Ob ein Zustand der Sektion passt (im Spiel nur die Palette, hier genau). */
    public boolean maybeHas(Predicate<BlockState> predicate) {
        for (var e : chunk.bloecke().entrySet()) if (drin(e.getKey()) && predicate.test(e.getValue())) return true;
        return false;
    }

    public PalettedContainer<BlockState> getStates() { return new PalettedContainer<>(this); }

    /** Zustand an lokalen Koordinaten 0-15. */
    public BlockState getBlockState(int x, int y, int z) {
        var cp = chunk.getPos();
        return chunk.getBlockState(new BlockPos((cp.x() << 4) + x, (sectionY << 4) + y, (cp.z() << 4) + z));
    }
}

// Stand-in for Minecraft: net.minecraft.world.level.levelgen.feature.Feature (a world-generation feature; its type is registered as a codec).
package net.minecraft.world.level.levelgen.feature;

import com.mojang.serialization.MapCodec;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;

public interface Feature<FC> {
    MapCodec<? extends Feature<FC>> codec();

    /** Setzt das Merkmal an der Stelle; true, wenn etwas gesetzt wurde. */
    boolean place(WorldGenLevel level, ChunkGenerator chunkGenerator, RandomSource random, BlockPos origin);
}

// Stand-in for Minecraft: net.minecraft.world.level.chunk.ChunkGenerator (shapes the terrain of chunks; plain here).
package net.minecraft.world.level.chunk;

public abstract class ChunkGenerator {
}

// Stand-in for Minecraft: net.minecraft.client.color.block.BlockTintSources (vanilla tint sources).
package net.minecraft.client.color.block;

public final class BlockTintSources {
    private BlockTintSources() {}

    /** Wasserfarbe (ohne Biome: das Standardblau). */
    public static BlockTintSource water() {
        return zustand -> 0x3F76E4;
    }
}

/*
 * Picks a vanilla block state that resembles what a species is made of, based on its family;
 * families not listed fall back to bone block.
 */
package de.calsator.butcher.block;

import de.calsator.butcher.species.Species;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/** Small block helpers. */
final class Blocks2 {
    private Blocks2() {}

    /** A block state resembling what the species is made of. */
    static BlockState dustFor(Species species) {
        return switch (species.family) {
            case "golem" -> Blocks.IRON_BLOCK.defaultBlockState();
            // Within the "blob" family, an id containing "magma" gives magma block, and any other
            // id gives slime block.
            case "blob" -> species.id.contains("magma")
                    ? Blocks.MAGMA_BLOCK.defaultBlockState()
                    : Blocks.SLIME_BLOCK.defaultBlockState();
            case "shulker" -> Blocks.PURPUR_BLOCK.defaultBlockState();
            case "wither" -> Blocks.SOUL_SOIL.defaultBlockState();
            default -> Blocks.BONE_BLOCK.defaultBlockState();
        };
    }
}

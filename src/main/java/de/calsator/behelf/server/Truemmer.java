/*
 * Places a b7_physik:debris pile at a spot, or adds to an existing one, after letting it sink
 * through up to three air blocks. It needs a sturdy top face below, and the debris block must
 * define a kind property and an integer amount property; otherwise nothing happens.
 */
package de.calsator.behelf.server;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.block.state.properties.Property;

/** Legt Trümmer-Haufen (b7_physik:debris) auf festem Boden ab oder stockt vorhandene auf. */
public final class Truemmer {

    private static final Identifier DEBRIS = Identifier.parse("b7_physik:debris");

    private Truemmer() {}

    public static void ablegen(ServerLevel level, BlockPos stelle, String kind, int menge) {
        Block debris = BuiltInRegistries.BLOCK.getOptional(DEBRIS).orElse(null);
        // If the debris block is not registered, nothing is placed.
        if (debris == null) return;
        BlockPos ziel = stelle;
        // With two air blocks and then solid ground below the start, ziel moves down twice and
        // rests on the solid block. If air is still below after three steps, the sturdy check
        // fails.
        for (int i = 0; i < 3 && level.getBlockState(ziel.below()).isAir(); i++)
            ziel = ziel.below(); // über Luft bis zu drei Blöcke nach unten sinken
        if (!level.getBlockState(ziel.below()).isFaceSturdy(level, ziel.below(), Direction.UP)) return;
        BlockState alt = level.getBlockState(ziel);
        if (debris.getStateDefinition().getProperty("kind") instanceof Property<?> art
                && debris.getStateDefinition().getProperty("amount") instanceof IntegerProperty anzahl) {
            // An existing pile adds menge up to 4. A replaceable block gets a new pile of the
            // given kind, with the amount clamped to 1..4, so menge 6 gives 4 and menge 0 gives 1.
            // Any other block is left alone.
            if (alt.is(debris))
                level.setBlock(ziel, alt.setValue(anzahl, Math.min(4, alt.getValue(anzahl) + menge)), Block.UPDATE_ALL);
            else if (alt.canBeReplaced())
                level.setBlock(ziel, Flasche.withValue(debris.defaultBlockState(), art, kind)
                        .setValue(anzahl, Math.max(1, Math.min(4, menge))), Block.UPDATE_ALL);
        }
    }
}

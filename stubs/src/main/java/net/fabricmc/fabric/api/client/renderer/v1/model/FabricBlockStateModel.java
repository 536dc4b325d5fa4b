// Stand-in for Fabric API: net.fabricmc.fabric.api.client.renderer.v1.model.FabricBlockStateModel.
package net.fabricmc.fabric.api.client.renderer.v1.model;

import java.util.function.Predicate;
import net.fabricmc.fabric.api.client.renderer.v1.mesh.QuadEmitter;
import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.client.resources.model.sprite.Material;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

/** Zusaetze fuer Blockzustands-Modelle mit Welt-Kontext. */
public interface FabricBlockStateModel {
    /** Gibt die Vierecke aus; ohne Darstellung nichts. */
    default void emitQuads(QuadEmitter emitter, BlockAndTintGetter level, BlockPos pos, BlockState state,
            RandomSource random, Predicate<Direction> cullTest) {
    }

    /** Schluessel fuer gleiche Geometrie; null = nicht zwischenspeicherbar. */
    default Object createGeometryKey(BlockAndTintGetter level, BlockPos pos, BlockState state, RandomSource random) {
        return null;
    }

    /** Partikel-Material mit Kontext; sonst das des Modells ohne Kontext. */
    default Material.Baked particleMaterial(BlockAndTintGetter level, BlockPos pos, BlockState state) {
        return ((BlockStateModel) this).particleMaterial();
    }
}

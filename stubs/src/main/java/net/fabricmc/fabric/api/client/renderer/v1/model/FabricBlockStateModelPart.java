// Stand-in for Fabric API: net.fabricmc.fabric.api.client.renderer.v1.model.FabricBlockStateModelPart.
package net.fabricmc.fabric.api.client.renderer.v1.model;

import java.util.function.Predicate;
import net.fabricmc.fabric.api.client.renderer.v1.mesh.QuadEmitter;
import net.minecraft.core.Direction;

/**
 * The default emitQuads emits nothing in this stub, while Fabric API's default outputs the part's
 * vanilla quads.
 */
public interface FabricBlockStateModelPart {
    /** Gibt die Vierecke des Teils aus; ohne Darstellung nichts. */
    default void emitQuads(QuadEmitter emitter, Predicate<Direction> cullTest) {
    }
}

// Stand-in for Minecraft: net.minecraft.client.renderer.block.dispatch.BlockStateModelPart (one part of a block model).
package net.minecraft.client.renderer.block.dispatch;

import java.util.List;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.core.Direction;

public interface BlockStateModelPart {
    boolean useAmbientOcclusion();

    /** Partikel-Textur (ohne Grafik keine). */
    default net.minecraft.client.resources.model.sprite.Material.Baked particleMaterial() { return null; }

    /** Material-Merkmale als Bits. */
    default int materialFlags() { return 0; }

    /** Quads zu einer Seite (null: ohne Seite); ohne Grafik keine. */
    default List<BakedQuad> getQuads(Direction side) { return List.of(); }
}

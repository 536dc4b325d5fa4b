// Stand-in for Minecraft: net.minecraft.client.resources.model.cuboid.FaceBakery (bakes cuboid faces into quads).
package net.minecraft.client.resources.model.cuboid;

import com.mojang.math.Quadrant;
import net.minecraft.client.renderer.block.dispatch.ModelState;
import net.minecraft.client.resources.model.ModelBaker;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.core.Direction;
import org.joml.Vector3fc;

public final class FaceBakery {
    private FaceBakery() {}

    /** Ohne Grafik: ein leeres Quad. */
    public static BakedQuad bakeQuad(ModelBaker.Interner interner, Vector3fc von, Vector3fc bis, CuboidFace.UVs uvs,
            Quadrant drehung, BakedQuad.MaterialInfo material, Direction richtung, ModelState zustand,
            CuboidRotation elementDrehung) {
        // All arguments are ignored; the game's FaceBakery builds corners and UVs from them.
        return new BakedQuad();
    }
}

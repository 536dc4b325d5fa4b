// Stand-in for Minecraft: net.minecraft.client.resources.model.geometry.BakedQuad (one baked model face).
package net.minecraft.client.resources.model.geometry;

public class BakedQuad {
    /** Material-Angaben eines Quads. */
    public record MaterialInfo() {
    }
}

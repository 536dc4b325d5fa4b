// Stand-in for Minecraft: net.minecraft.client.resources.model.cuboid.CuboidFace (one face of a cuboid model element).
package net.minecraft.client.resources.model.cuboid;

public class CuboidFace {
    public record UVs(float minU, float minV, float maxU, float maxV) {
    }
}

// Stand-in for Minecraft: net.minecraft.client.resources.model.geometry.QuadCollection (baked quads of a model).
package net.minecraft.client.resources.model.geometry;

public class QuadCollection {
}

// Stand-in for Minecraft: net.minecraft.client.resources.model.UnbakedModel (a model before baking).
package net.minecraft.client.resources.model;

public interface UnbakedModel extends ResolvableModel {
}

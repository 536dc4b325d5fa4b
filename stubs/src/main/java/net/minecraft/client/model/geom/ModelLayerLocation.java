// Stand-in for Minecraft: net.minecraft.client.model.geom.ModelLayerLocation (plain; only named as a type).
package net.minecraft.client.model.geom;

public class ModelLayerLocation {
}

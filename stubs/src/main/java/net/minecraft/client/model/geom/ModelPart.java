// Stand-in for Minecraft: net.minecraft.client.model.geom.ModelPart (one part of a model).
package net.minecraft.client.model.geom;

public class ModelPart {
}

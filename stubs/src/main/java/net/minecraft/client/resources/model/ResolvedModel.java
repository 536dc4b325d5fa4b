// Stand-in for Minecraft: net.minecraft.client.resources.model.ResolvedModel (a model with its parents resolved).
package net.minecraft.client.resources.model;

public interface ResolvedModel {
}

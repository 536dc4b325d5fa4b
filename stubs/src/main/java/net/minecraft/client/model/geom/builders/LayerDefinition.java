// Stand-in for Minecraft: net.minecraft.client.model.geom.builders.LayerDefinition (plain; only named as a type).
package net.minecraft.client.model.geom.builders;

public class LayerDefinition {
}

// Stand-in for Minecraft: net.minecraft.client.renderer.item.properties.conditional.ConditionalItemModelProperty (boolean item model property).
package net.minecraft.client.renderer.item.properties.conditional;

public interface ConditionalItemModelProperty {
}

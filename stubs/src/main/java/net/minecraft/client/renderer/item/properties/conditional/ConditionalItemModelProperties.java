// Stand-in for Minecraft: net.minecraft.client.renderer.item.properties.conditional.ConditionalItemModelProperties (plain; only named as a type).
package net.minecraft.client.renderer.item.properties.conditional;

public class ConditionalItemModelProperties {
}

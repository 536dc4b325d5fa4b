// Stand-in for Minecraft: net.minecraft.client.renderer.item.properties.select.SelectItemModelProperties (plain; only named as a type).
package net.minecraft.client.renderer.item.properties.select;

public class SelectItemModelProperties {
}

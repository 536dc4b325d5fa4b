// Stand-in for Minecraft: net.minecraft.client.renderer.item.ItemModels (plain; only named as a type).
package net.minecraft.client.renderer.item;

public class ItemModels {
}

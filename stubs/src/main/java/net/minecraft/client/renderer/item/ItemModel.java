// Stand-in for Minecraft: net.minecraft.client.renderer.item.ItemModel (model of an item stack).
package net.minecraft.client.renderer.item;

public interface ItemModel {
    interface Unbaked {
    }
}

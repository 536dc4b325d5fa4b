// Stand-in for Minecraft: net.minecraft.world.item.ItemInstance (item type + count, as stack or template).
package net.minecraft.world.item;

import net.minecraft.core.Holder;

public interface ItemInstance {
    Holder<Item> typeHolder();
    int count();
}

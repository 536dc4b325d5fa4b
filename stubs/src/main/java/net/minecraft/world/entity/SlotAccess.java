// Stand-in for Minecraft: net.minecraft.world.entity.SlotAccess (get/set access to one slot).
package net.minecraft.world.entity;

import net.minecraft.world.item.ItemStack;

public interface SlotAccess {
    ItemStack get();
    boolean set(ItemStack stack);
}

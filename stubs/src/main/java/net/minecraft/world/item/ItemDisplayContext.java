// Stand-in for Minecraft: net.minecraft.world.item.ItemDisplayContext (where an item is shown).
package net.minecraft.world.item;

public enum ItemDisplayContext { FIXED }

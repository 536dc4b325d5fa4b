// Stand-in for Minecraft: net.minecraft.world.item.Rarity (how rare an item is; colours its name).
package net.minecraft.world.item;

public enum Rarity { COMMON, UNCOMMON, RARE, EPIC }

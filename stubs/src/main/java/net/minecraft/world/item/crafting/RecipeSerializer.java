// Stand-in for Minecraft: net.minecraft.world.item.crafting.RecipeSerializer (registry entry type).
package net.minecraft.world.item.crafting;

public interface RecipeSerializer<T> {
}

// Stand-in for Minecraft: net.minecraft.world.item.crafting.RecipeBookCategory (a tab of the recipe book).
package net.minecraft.world.item.crafting;

public final class RecipeBookCategory {
}

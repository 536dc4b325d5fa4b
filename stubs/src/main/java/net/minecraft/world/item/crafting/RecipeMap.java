// Stand-in: Minecraft (net.minecraft.world.item.crafting.RecipeMap), Geruest.
package net.minecraft.world.item.crafting;

/**
 * Empty here; Minecraft's RecipeMap indexes recipes by type.
 */
public class RecipeMap {
}

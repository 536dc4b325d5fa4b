// Stand-in for Minecraft: net.minecraft.world.item.crafting.RecipeInput (the stacks a recipe looks at).
package net.minecraft.world.item.crafting;

import net.minecraft.world.item.ItemStack;

public interface RecipeInput {
    ItemStack getItem(int index);
    int size();
}

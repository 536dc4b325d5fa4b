// Stand-in for Minecraft: net.minecraft.world.item.crafting.SmokingRecipe (cooking in a smoker).
package net.minecraft.world.item.crafting;

import net.minecraft.world.item.ItemStack;

public class SmokingRecipe extends AbstractCookingRecipe {
    public SmokingRecipe(Ingredient input, ItemStack result, float experience, int cookingTime) { super(input, result, experience, cookingTime); }

    @Override public RecipeSerializer<SmokingRecipe> getSerializer() { return RecipeSerializer.SMOKING_RECIPE; }
    @Override public RecipeType<SmokingRecipe> getType() { return RecipeType.SMOKING; }
}

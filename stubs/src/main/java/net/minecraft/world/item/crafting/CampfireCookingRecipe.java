// Stand-in for Minecraft: net.minecraft.world.item.crafting.CampfireCookingRecipe (cooking on a campfire).
package net.minecraft.world.item.crafting;

import net.minecraft.world.item.ItemStack;

public class CampfireCookingRecipe extends AbstractCookingRecipe {
    public CampfireCookingRecipe(Ingredient input, ItemStack result, float experience, int cookingTime) { super(input, result, experience, cookingTime); }

    @Override public RecipeSerializer<CampfireCookingRecipe> getSerializer() { return RecipeSerializer.CAMPFIRE_COOKING_RECIPE; }
    @Override public RecipeType<CampfireCookingRecipe> getType() { return RecipeType.CAMPFIRE_COOKING; }
}

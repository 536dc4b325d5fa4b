// Stand-in for Minecraft: net.minecraft.world.item.crafting.CustomRecipe (a crafting recipe whose logic is code, not a pattern).
package net.minecraft.world.item.crafting;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;

public abstract class CustomRecipe implements Recipe<CraftingInput> {
    @Override public abstract RecipeSerializer<? extends CustomRecipe> getSerializer();
    @Override public RecipeType<? extends Recipe<CraftingInput>> getType() { return RecipeType.CRAFTING; }
    @Override public PlacementInfo placementInfo() { return PlacementInfo.NOT_PLACEABLE; }
    @Override public RecipeBookCategory recipeBookCategory() { return RecipeBookCategories.CRAFTING_MISC; }
    @Override public boolean isSpecial() { return true; }

    /** Was nach dem Herstellen im Raster bleibt (Standard: nichts). */
    public NonNullList<ItemStack> getRemainingItems(CraftingInput input) {
        // All empty here; Minecraft's default keeps each item's crafting remainder, such as an
        // empty bucket.
        return NonNullList.withSize(input.size(), ItemStack.EMPTY);
    }
}

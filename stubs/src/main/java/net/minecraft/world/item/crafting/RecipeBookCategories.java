// Stand-in for Minecraft: net.minecraft.world.item.crafting.RecipeBookCategories (the vanilla recipe book tabs).
package net.minecraft.world.item.crafting;

public final class RecipeBookCategories {
    private RecipeBookCategories() {}

    public static final RecipeBookCategory CRAFTING_MISC = new RecipeBookCategory();
}

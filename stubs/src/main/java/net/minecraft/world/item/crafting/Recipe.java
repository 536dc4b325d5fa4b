// Stand-in for Minecraft: net.minecraft.world.item.crafting.Recipe (a recipe over an input).
package net.minecraft.world.item.crafting;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public interface Recipe<T extends RecipeInput> {
    boolean matches(T input, Level level);
    ItemStack assemble(T input);
    RecipeSerializer<? extends Recipe<T>> getSerializer();
    RecipeType<? extends Recipe<T>> getType();
    PlacementInfo placementInfo();
    RecipeBookCategory recipeBookCategory();

    default boolean isSpecial() { return false; }
    default boolean showNotification() { return true; }
    default String group() { return ""; }
}

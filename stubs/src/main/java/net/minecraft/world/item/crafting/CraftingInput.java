// Stand-in for Minecraft: net.minecraft.world.item.crafting.CraftingInput (the stacks of a crafting grid).
package net.minecraft.world.item.crafting;

import java.util.List;
import net.minecraft.world.item.ItemStack;

public final class CraftingInput implements RecipeInput {
    private final int width, height;
    private final List<ItemStack> items;

    private CraftingInput(int width, int height, List<ItemStack> items) { this.width = width; this.height = height; this.items = List.copyOf(items); }

    /**
     * Keeps the grid as given; Minecraft trims empty outer rows and columns first.
     */
    public static CraftingInput of(int width, int height, List<ItemStack> items) { return new CraftingInput(width, height, items); }

    @Override public ItemStack getItem(int index) { return items.get(index); }
    @Override public int size() { return items.size(); }
    public int width() { return width; }
    public int height() { return height; }
}

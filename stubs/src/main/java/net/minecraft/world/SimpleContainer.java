// Stand-in for Minecraft: net.minecraft.world.SimpleContainer (a container backed by an array).
package net.minecraft.world;

import java.util.Arrays;
import net.minecraft.world.item.ItemStack;

public class SimpleContainer implements Container {
    private final ItemStack[] items;

    public SimpleContainer(int size) { items = new ItemStack[size]; Arrays.fill(items, ItemStack.EMPTY); }
    public SimpleContainer(ItemStack... stacks) { items = stacks.clone(); }

    @Override public int getContainerSize() { return items.length; }
    @Override public ItemStack getItem(int slot) { return slot >= 0 && slot < items.length ? items[slot] : ItemStack.EMPTY; }
    /**
     * Stores the stack as given; Minecraft also trims it to the container's stack limit.
     */
    @Override public void setItem(int slot, ItemStack stack) { items[slot] = stack; setChanged(); }
}

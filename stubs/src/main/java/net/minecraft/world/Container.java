// Stand-in for Minecraft: net.minecraft.world.Container (a fixed number of item slots).
package net.minecraft.world;

import net.minecraft.world.item.ItemStack;

public interface Container {
    int getContainerSize();
    ItemStack getItem(int slot);
    void setItem(int slot, ItemStack stack);
    default int getMaxStackSize() { return 99; }
    default boolean canPlaceItem(int slot, ItemStack stack) { return true; }
    default void setChanged() {}
    default ItemStack removeItem(int slot, int n) {
        ItemStack s = getItem(slot);
        if (s.isEmpty() || n <= 0) return ItemStack.EMPTY;
        ItemStack weg = s.split(n);
        setChanged();
        return weg;
    }
    default ItemStack removeItemNoUpdate(int slot) {
        ItemStack s = getItem(slot);
        setItem(slot, ItemStack.EMPTY);
        return s;
    }
    /**
     * Defaults to true here, so every player stays in range; in Minecraft each container must
     * define this check itself.
     */
    default boolean stillValid(net.minecraft.world.entity.player.Player player) { return true; }
    default void startOpen(net.minecraft.world.entity.player.Player player) {}
    default void stopOpen(net.minecraft.world.entity.player.Player player) {}
    default boolean isEmpty() {
        for (int i = 0; i < getContainerSize(); i++) if (!getItem(i).isEmpty()) return false;
        return true;
    }
}

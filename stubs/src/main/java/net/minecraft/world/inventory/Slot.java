// Stand-in for Minecraft: net.minecraft.world.inventory.Slot (a place of a menu showing one slot of a container).
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class Slot {
    private final int slot;
    public final Container container;
    /** Nummer im Menue (von addSlot gesetzt). */
    public int index;
    public final int x, y;

    public Slot(Container container, int slot, int x, int y) {
        this.container = container;
        this.slot = slot;
        this.x = x;
        this.y = y;
    }

    /** Ein Platz ohne Behaelter, nur mit seiner Nummer. */
    public Slot(int index) {
        this(null, index, 0, 0);
        this.index = index;
    }

    public int getContainerSlot() { return slot; }
    public ItemStack getItem() { return container.getItem(slot); }
    public boolean hasItem() { return !getItem().isEmpty(); }
    public void set(ItemStack stack) { container.setItem(slot, stack); setChanged(); }
    public void setByPlayer(ItemStack stack) { set(stack); }
    public void setChanged() { container.setChanged(); }
    public boolean mayPlace(ItemStack stack) { return true; }
    public int getMaxStackSize() { return container.getMaxStackSize(); }
    public int getMaxStackSize(ItemStack stack) { return Math.min(getMaxStackSize(), stack.getMaxStackSize()); }
    public ItemStack remove(int n) { return container.removeItem(slot, n); }
    public void onTake(Player player, ItemStack stack) { setChanged(); }
    /** Nach Schnellverschieben eines Ergebnisses (hier ohne Folgen). */
    public void onQuickCraft(ItemStack moved, ItemStack before) {}
}

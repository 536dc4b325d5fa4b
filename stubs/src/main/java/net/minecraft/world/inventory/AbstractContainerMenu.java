// Stand-in for Minecraft: net.minecraft.world.inventory.AbstractContainerMenu (a container menu; no screen here).
package net.minecraft.world.inventory;

import net.minecraft.world.entity.SlotAccess;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    private final MenuType<?> menuType;
    public final int containerId;
    private ItemStack carried = ItemStack.EMPTY;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() { return menuType; }

    public abstract boolean stillValid(Player player);
    public abstract ItemStack quickMoveStack(Player player, int index);

    public ItemStack getCarried() { return carried; }
    public void setCarried(ItemStack stack) { carried = stack; }

    /** Sendet geaenderte Plaetze an die Beobachter (hier keine). */
    public void broadcastChanges() {}

    public void removed(Player player) {}

    /** Zugriff auf den Stapel am Mauszeiger. */
    protected SlotAccess createCarriedSlotAccess() {
        return new SlotAccess() {
            @Override public ItemStack get() { return carried; }
            @Override public boolean set(ItemStack stack) { carried = stack; return true; }
        };
    }

    /** Ein Klick mit einem Stapel auf einen anderen: erst das Item im Platz, dann das getragene Item fragen. */
    protected boolean tryItemClickBehaviourOverride(Player player, ClickAction action, Slot slot, ItemStack slotItem, ItemStack carriedItem) {
        if (carriedItem.overrideStackedOnOther(slot, action, player)) return true;
        return slotItem.overrideOtherStackedOnMe(carriedItem, slot, action, player, createCarriedSlotAccess());
    }
}

// Stand-in for Minecraft: net.minecraft.world.inventory.GrindstoneMenu (grindstone: strips enchantments, merges damage).
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class GrindstoneMenu extends AbstractContainerMenu {
    final Container repairSlots = new SimpleContainer(2);
    private final Container resultSlots = new ResultContainer();

    public GrindstoneMenu(int containerId) { super(null, containerId); }

    /** Legt das Ergebnis der beiden Eingaben in den Ergebnisplatz. */
    public void slotsChanged() { resultSlots.setItem(0, computeResult(repairSlots.getItem(0), repairSlots.getItem(1))); }

    /** Ein einzelnes Item kommt unveraendert heraus; zwei gleiche ergeben eines; sonst nichts. */
    private ItemStack computeResult(ItemStack top, ItemStack bottom) {
        // Enchantments and damage pass through unchanged here; Minecraft strips non-curse
        // enchantments and adds durability when combining two items.
        if (top.isEmpty() && bottom.isEmpty()) return ItemStack.EMPTY;
        if (top.isEmpty()) return bottom.copyWithCount(1);
        if (bottom.isEmpty()) return top.copyWithCount(1);
        return top.getItem() == bottom.getItem() ? top.copyWithCount(1) : ItemStack.EMPTY;
    }

    @Override public boolean stillValid(Player player) { return true; }
    @Override public ItemStack quickMoveStack(Player player, int index) { return ItemStack.EMPTY; }
}

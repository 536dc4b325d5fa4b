// Stand-in for Minecraft: net.minecraft.world.inventory.AnvilMenu (anvil: repair and rename).
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

public class AnvilMenu extends ItemCombinerMenu {
    private int repairItemCountCost;
    private String itemName;
    private final DataSlot cost = DataSlot.standalone();

    public AnvilMenu(int containerId, Inventory inventory) {
        super(null, containerId, inventory, ContainerLevelAccess.NULL, new ItemCombinerMenuSlotDefinition());
    }

    /** Ergebnis: links mit neuem Namen (Kosten 1), sonst nichts. */
    @Override
    public void createResult() {
        ItemStack links = inputSlots.getItem(0);
        repairItemCountCost = 0;
        if (links.isEmpty() || itemName == null || itemName.isBlank()) {
            resultSlots.setItem(0, ItemStack.EMPTY);
            cost.set(0);
        } else {
            // The copy gets no custom name here; Minecraft's anvil puts the typed name on the
            // result.
            resultSlots.setItem(0, links.copy());
            cost.set(1);
        }
        broadcastChanges();
    }

    public boolean setItemName(String name) { itemName = name; createResult(); return true; }
    public int getCost() { return cost.get(); }
}

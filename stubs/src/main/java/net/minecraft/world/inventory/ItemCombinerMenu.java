// Stand-in for Minecraft: net.minecraft.world.inventory.ItemCombinerMenu (two inputs, one result: anvil, smithing).
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class ItemCombinerMenu extends AbstractContainerMenu {
    protected final ContainerLevelAccess access;
    protected final Player player;
    protected final Container inputSlots = new SimpleContainer(2);
    protected final ResultContainer resultSlots = new ResultContainer();

    public ItemCombinerMenu(MenuType<?> type, int containerId, Inventory inventory, ContainerLevelAccess access, ItemCombinerMenuSlotDefinition slots) {
        super(type, containerId);
        this.access = access;
        // This stub adds no slots and ignores the slot definition, from which Minecraft builds
        // input, result and inventory slots.
        this.player = inventory == null ? null : inventory.player;
    }

    public abstract void createResult();

    @Override public boolean stillValid(Player player) { return true; }
    @Override public ItemStack quickMoveStack(Player player, int index) { return ItemStack.EMPTY; }
}

// Stand-in for Minecraft: net.minecraft.world.level.block.entity.BaseContainerBlockEntity (a block entity with slots and a menu).
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

public abstract class BaseContainerBlockEntity extends BlockEntity implements Container, MenuProvider {
    protected BaseContainerBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) { super(type, pos, state); }

    protected abstract NonNullList<ItemStack> getItems();
    protected abstract void setItems(NonNullList<ItemStack> items);
    protected abstract Component getDefaultName();
    protected abstract AbstractContainerMenu createMenu(int containerId, Inventory inventory);

    @Override public Component getDisplayName() { return getDefaultName(); }

    /**
     * The player is ignored and no lock is checked; Minecraft returns null when the container is
     * locked against the player.
     */
    @Override public AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player) {
        return createMenu(containerId, inventory);
    }

    @Override public ItemStack getItem(int slot) { return getItems().get(slot); }

    @Override public void setItem(int slot, ItemStack stack) {
        getItems().set(slot, stack);
        // Only the container's limit is used here; Minecraft also caps the stack at the item's own
        // maximum, for example 16 for ender pearls.
        if (stack.getCount() > getMaxStackSize()) stack.setCount(getMaxStackSize());
        setChanged();
    }

    public ItemStack removeItem(int slot, int n) {
        ItemStack s = ContainerHelper.removeItem(getItems(), slot, n);
        if (!s.isEmpty()) setChanged();
        return s;
    }

    public ItemStack removeItemNoUpdate(int slot) { return ContainerHelper.takeItem(getItems(), slot); }

    @Override public boolean isEmpty() {
        for (ItemStack s : getItems()) if (!s.isEmpty()) return false;
        return true;
    }
}

/*
 * Makes every path into the 27-slot store freeze perishables and every path out thaw them: setItem
 * and setItems freeze, the two remove methods thaw, and breaking the block thaws before dropping.
 * The menu is a vanilla 9x3 chest menu whose removed hook calls closed, which sweeps the whole
 * player inventory. Saving and loading copy the stacks as they are, so stored items stay frozen on
 * disk as well.
 */
package de.calsator.butcher.block.entity;

import de.calsator.butcher.core.ModBlockEntities;
import de.calsator.butcher.core.ModSounds;
import de.calsator.butcher.item.PerishableItem;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.Containers;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BaseContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * The freezer's store: 27 slots in a plain chest menu. Perishables are frozen as they go in
 * (their remaining time is banked, see PerishableItem.freeze) and thawed as they come out, so
 * their clock only runs outside.
 *
 * <p>Items leave through removeItem (taking, hoppers) or are moved straight into the player's
 * inventory by the menu; for the latter, frozen stacks in the player's inventory are thawed when
 * the menu closes.</p>
 */
public class FreezerBlockEntity extends BaseContainerBlockEntity {

    public static final int SIZE = 27;

    /**
     * Not final, because setItems and loadAdditional replace the whole list.
     */
    private NonNullList<ItemStack> items = NonNullList.withSize(SIZE, ItemStack.EMPTY);

    public FreezerBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.FREEZER.get(), pos, state);
    }

    @Override
    public int getContainerSize() {
        return SIZE;
    }

    @Override
    protected NonNullList<ItemStack> getItems() {
        return items;
    }

    @Override
    protected void setItems(NonNullList<ItemStack> items) {
        // Stacks set in bulk (for example from a block item's contents) are frozen as well.
        for (ItemStack stack : items) {
            // Called for its effect on each stack in place before the list is taken over.
            PerishableItem.freeze(stack);
        }
        this.items = items;
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        // Anything put in is frozen first; freeze ignores items that do not perish.
        PerishableItem.freeze(stack);
        // Freezing comes before super, so the stack is already frozen when it is stored and marked
        // changed.
        super.setItem(slot, stack);
    }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        // Only the taken part is thawed; taking 16 of 64 thaws those 16 and leaves 48 frozen in
        // the slot.
        ItemStack out = super.removeItem(slot, amount);
        PerishableItem.thaw(out);
        return out;
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        ItemStack out = super.removeItemNoUpdate(slot);
        // The whole slot is taken here, so the whole stack is thawed.
        PerishableItem.thaw(out);
        return out;
    }

    @Override
    protected Component getDefaultName() {
        return Component.translatable("container.b7_butcher.freezer");
    }

    @Override
    protected AbstractContainerMenu createMenu(int id, Inventory inventory) {
        // Three rows match GENERIC_9x3 and SIZE, 9 × 3 = 27.
        return new ChestMenu(MenuType.GENERIC_9x3, id, inventory, this, 3) {
            @Override
            public void removed(Player player) {
                // super first, so the menu's own close handling, such as returning a stack held on
                // the cursor, has run before closed sweeps the inventory.
                super.removed(player);
                closed(player);
            }
        };
    }

    /** Thaws what the player carried off and plays the lid closing. Server side only. */
    private void closed(Player player) {
        // The menu's removed hook runs on the client too; the thaw and the sound are left to the
        // server.
        if (level == null || level.isClientSide()) return;
        Inventory inventory = player.getInventory();
        // Walks every slot getContainerSize reports, not only those the player just filled.
        for (int i = 0; i < inventory.getContainerSize(); i++) {
            // thaw only touches frozen perishables.
            PerishableItem.thaw(inventory.getItem(i));
        }
        // Plays on every close, at the freezer, for everyone nearby (no player is excluded).
        level.playSound(null, worldPosition, ModSounds.FREEZER_CLOSE.get(), SoundSource.BLOCKS, 0.8f, 1f);
    }

    @Override
    public void preRemoveSideEffects(BlockPos pos, BlockState state) {
        // The contents spill out thawed; the clock restarts with their banked time.
        if (level != null) {
            // Thawed in place, so dropContents below drops the same stacks already thawed.
            for (ItemStack stack : items) {
                PerishableItem.thaw(stack);
            }
            // Passes the container, so the drop reads its slots through the container methods.
            Containers.dropContents(level, pos, this);
        }
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        ContainerHelper.saveAllItems(output, items);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // A fresh list so slots missing from the saved data stay empty; loading bypasses setItem,
        // so stacks keep the frozen state they were saved with.
        items = NonNullList.withSize(getContainerSize(), ItemStack.EMPTY);
        ContainerHelper.loadAllItems(input, items);
    }
}

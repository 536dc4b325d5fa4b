/*
 * Menu for the meat grinder: five grinder slots followed by the 36 player slots, plus two synced
 * data values for the progress arrow. The server passes the block entity and its data, while the
 * client builds empty objects that sync fills. Shift-click moves items between the grinder and the
 * player inventory. Opening and closing are reported to the container through startOpen and
 * stopOpen.
 */
package de.calsator.butcher.menu;

import de.calsator.butcher.block.entity.MeatGrinderBlockEntity;
import de.calsator.butcher.core.ModItems;
import de.calsator.butcher.core.ModMenus;

import net.minecraft.util.Mth;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * The meat grinder menu: the grinder's 5 slots above the player's inventory, and the two data
 * slots (progress, total) that drive the screen's arrow.
 */
public class MeatGrinderMenu extends AbstractContainerMenu {

    /** Menu slot indices: the grinder's slots come first, in container order. */
    private static final int GRINDER_SLOTS = 5;
    /**
     * 41 is the five grinder slots plus the 27 inventory and 9 hotbar slots added by
     * addStandardInventorySlots. It is used as an exclusive end index.
     */
    private static final int PLAYER_END = GRINDER_SLOTS + 36;

    private final Container container;
    private final ContainerData data;

    /** Client side: an empty stand-in container, filled by the server's slot sync. */
    public MeatGrinderMenu(int id, Inventory inventory) {
        this(id, inventory, new SimpleContainer(GRINDER_SLOTS), new SimpleContainerData(2));
    }

    /** Server side: the block entity itself and its progress data. */
    public MeatGrinderMenu(int id, Inventory inventory, Container container, ContainerData data) {
        super(ModMenus.MEAT_GRINDER.get(), id);
        // These checks require at least five container slots and two data values, so the client's
        // objects and the server's have the same shape.
        checkContainerSize(container, GRINDER_SLOTS);
        checkContainerDataCount(data, 2);
        this.container = container;
        this.data = data;
        // Paired with stopOpen in removed.
        container.startOpen(inventory.player);

        // Input left of the arrow, casing and extra feeding it, the attachment on the nozzle above
        // the arrow, the output right of it.
        addSlot(new Slot(container, MeatGrinderBlockEntity.INPUT, 68, 35));
        // quickMoveStack uses MeatGrinderBlockEntity.OUTPUT as a menu index, so these addSlot
        // calls must stay in the container's slot order. Only the sausage attachment fits here,
        // one at a time.
        addSlot(new Slot(container, MeatGrinderBlockEntity.ATTACHMENT, 98, 13) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return stack.is(ModItems.SAUSAGE_ATTACHMENT.get());
            }

            @Override
            public int getMaxStackSize() {
                return 1;
            }
        });
        addSlot(new Slot(container, MeatGrinderBlockEntity.CASING, 44, 17));
        addSlot(new Slot(container, MeatGrinderBlockEntity.EXTRA, 44, 53));
        // Placement is refused, so neither clicks nor shift-clicks put anything into the output.
        addSlot(new Slot(container, MeatGrinderBlockEntity.OUTPUT, 128, 35) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return false; // results only come out
            }
        });
        addStandardInventorySlots(inventory, 8, 84);
        // addDataSlots keeps the two data values in sync with the client, where progress() reads
        // them.
        addDataSlots(data);
    }

    /** Grinding progress 0..1 from data slots 0 (progress) and 1 (total); 0 while idle. */
    public float progress() {
        int total = data.get(1);
        // Example: progress 30 of total 120 gives 0.25. A total of 0 gives 0 instead of a
        // division, and the clamp caps a progress past its total at 1.
        return total <= 0 ? 0f : Mth.clamp(data.get(0) / (float) total, 0f, 1f);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack copy = stack.copy();
        if (index < GRINDER_SLOTS) {
            // Grinder slots go to the player's inventory, hotbar first from the end.
            if (!moveItemStackTo(stack, GRINDER_SLOTS, PLAYER_END, true)) return ItemStack.EMPTY;
            // onQuickCraft runs only for the output slot, with the moved stack and the untouched
            // copy.
            if (index == MeatGrinderBlockEntity.OUTPUT) slot.onQuickCraft(stack, copy);
        } else {
            // From the player: input, attachment, casing, extra in that order; the slots' own
            // checks keep everything but the attachment out of the attachment slot.
            if (!moveItemStackTo(stack, 0, MeatGrinderBlockEntity.OUTPUT, false)) return ItemStack.EMPTY;
        }
        // An emptied source slot is cleared; otherwise setChanged reports the reduced stack.
        if (stack.isEmpty()) slot.setByPlayer(ItemStack.EMPTY);
        else slot.setChanged();
        // If nothing moved, EMPTY is returned and the caller stops repeating the move.
        if (stack.getCount() == copy.getCount()) return ItemStack.EMPTY;
        slot.onTake(player, stack);
        return copy;
    }

    @Override
    public boolean stillValid(Player player) {
        // Validity is whatever the container reports; on the server that is the block entity.
        return container.stillValid(player);
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        container.stopOpen(player);
    }
}

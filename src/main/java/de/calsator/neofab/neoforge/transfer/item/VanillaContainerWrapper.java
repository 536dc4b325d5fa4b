/*
 * Adapts a Container to the slot-indexed item handler, with each container slot as one handler
 * slot. Insert and extract check the slot's current stack and snapshot it into the transaction
 * context. They then replace it with a freshly built stack and mark the container changed, and a
 * rollback puts the snapshot back.
 */
package de.calsator.neofab.neoforge.transfer.item;

import de.calsator.neofab.neoforge.transfer.ResourceHandler;
import de.calsator.neofab.neoforge.transfer.transaction.TransactionContext;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

/**
 * Bietet einen klassischen [Container] als Item-Behälter mit Transaktionen an.
 */

public final class VanillaContainerWrapper implements ResourceHandler<ItemResource> {

    private final Container container;

    // Ein fester Schlüssel je Platz, damit jede Transaktion den Rückweg eines Platzes nur einmal merkt.
    private final Map<Integer, Object> schluessel = new HashMap<>();

    private VanillaContainerWrapper(Container container) {

        this.container = container;
    }

    public static ResourceHandler<ItemResource> of(Container container) {

        return new VanillaContainerWrapper(container);
    }

    @Override
    public int size() {

        return container.getContainerSize();
    }

    @Override
    public ItemResource getResource(int index) {

        return ItemResource.of(container.getItem(index));
    }

    @Override
    public long getAmountAsLong(int index) {

        return container.getItem(index).getCount();
    }

    @Override
    public long getCapacityAsLong(int index, ItemResource resource) {

        // Limited by both the container and the item, so a container limit of 64 and an item limit
        // of 16 give 16.
        return Math.min(container.getMaxStackSize(), resource.stack().getMaxStackSize());
    }

    @Override
    public boolean isValid(int index, ItemResource resource) {

        return container.canPlaceItem(index, resource.stack());
    }

    /**
     * Copies the stack so later changes to the slot can't alter the snapshot, and the per-slot key
     * makes Transaction keep only the first snapshot of each slot.
     */
    private void merken(int index, TransactionContext context) {

        ItemStack stack = container.getItem(index).copy();

        context.merke(schluessel.computeIfAbsent(index, i -> new Object()),
                () -> container.setItem(index, stack));
    }

    @Override
    public int insert(int index, ItemResource resource, int amount, TransactionContext context) {

        ItemStack stack = container.getItem(index);

        // The container decides whether this item may go into this slot.
        if (amount <= 0 || !isValid(index, resource)) {
            return 0;
        }

        // An occupied slot accepts only the same item with equal components.
        if (!stack.isEmpty() && !ItemStack.isSameItemSameComponents(stack, resource.stack())) {
            return 0;
        }

        // Free room in the slot: limit 16, count 10 and amount 20 give min(20, 6) = 6.
        int ergaenzung = (int) Math.min(amount, getCapacityAsLong(index, resource) - stack.getCount());

        if (ergaenzung <= 0) {
            return 0;
        }

        // The snapshot must be taken before the slot is replaced.
        merken(index, context);

        // The new stack takes its components from resource, which match the old stack.
        container.setItem(index, resource.toStack(stack.getCount() + ergaenzung));
        container.setChanged();

        return ergaenzung;
    }

    @Override
    public int extract(int index, ItemResource resource, int amount, TransactionContext context) {

        ItemStack stack = container.getItem(index);

        if (amount <= 0 || stack.isEmpty() || !ItemStack.isSameItemSameComponents(stack, resource.stack())) {
            return 0;
        }

        int entnahme = Math.min(amount, stack.getCount());

        merken(index, context);

        // Taking the whole stack leaves ItemStack.EMPTY instead of a zero-count stack.
        container.setItem(index,
                stack.getCount() - entnahme <= 0 ? ItemStack.EMPTY : resource.toStack(stack.getCount() - entnahme));

        container.setChanged();

        return entnahme;
    }
}

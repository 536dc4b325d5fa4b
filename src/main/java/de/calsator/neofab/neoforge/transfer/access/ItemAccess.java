package de.calsator.neofab.neoforge.transfer.access;

import de.calsator.neofab.neoforge.transfer.item.ItemResource;
import de.calsator.neofab.neoforge.transfer.transaction.TransactionContext;

import net.minecraft.world.item.ItemStack;

/**
 * Zugriff auf etwas, das Items enthält: lesend über {@link #getResource} und {@link #getAmount},
 * schreibend über {@link #insert} und {@link #extract}, beides unter einer Transaktion.
 */
public interface ItemAccess {

    ItemResource getResource();

    int getAmount();

    int insert(ItemResource resource, int amount, TransactionContext context);

    int extract(ItemResource resource, int amount, TransactionContext context);

    /**
     * Reine Leseansicht auf einen Stack; Einfügen und Entnehmen liefern immer 0.
     */
    static ItemAccess forStack(ItemStack stack) {
        // Read-only view of the stack. Insert and extract ignore their arguments and never touch
        // the stack or the transaction.
        return new ItemAccess() {
            @Override
            public ItemResource getResource() {
                // Builds a fresh count-1 resource on every call, so the next read shows any later
                // change to the stack's item.
                return ItemResource.of(stack);
            }

            @Override
            public int getAmount() {
                // Reads the live count of the stack.
                return stack.getCount();
            }

            @Override
            public int insert(ItemResource resource, int amount, TransactionContext context) {
                return 0;
            }

            @Override
            public int extract(ItemResource resource, int amount, TransactionContext context) {
                return 0;
            }
        };
    }
}

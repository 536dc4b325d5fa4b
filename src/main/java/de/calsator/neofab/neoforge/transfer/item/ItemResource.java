package de.calsator.neofab.neoforge.transfer.item;

import de.calsator.neofab.neoforge.transfer.resource.Resource;

import net.minecraft.world.item.ItemStack;

/**
 * Ein Item-Ressourcentyp: Item plus Komponenten, Anzahl außen vor. Zwei Ressourcen sind nur dann
 * gleich, wenn Item und Komponenten übereinstimmen.
 */
public record ItemResource(ItemStack stack) implements Resource {

    public static ItemResource of(ItemStack stack) {

        // Count is fixed at 1, so equal resources do not differ by amount.
        return new ItemResource(stack.copyWithCount(1));
    }

    @Override
    public boolean isEmpty() {

        return stack.isEmpty();
    }

    /** Erzeugt einen frischen Stack mit den gegebenen Komponenten in der gewünschten Menge. */
    public ItemStack toStack(int count) {

        return stack.copyWithCount(count);
    }

    @Override
    public boolean equals(Object o) {
        // Count is ignored; only item and components are compared.
        return o instanceof ItemResource r && ItemStack.isSameItemSameComponents(stack, r.stack);
    }

    @Override
    public int hashCode() {
        // Hashes the item only. Resources differing only in components collide but stay consistent
        // with equals.
        return stack.getItem().hashCode();
    }
}

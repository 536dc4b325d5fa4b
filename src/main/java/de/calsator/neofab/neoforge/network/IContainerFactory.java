/*
 * Lets a menu factory take extra creation data from a buffer while it still works as a vanilla
 * menu supplier.
 */
package de.calsator.neofab.neoforge.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

/**
 * Eine Container-Fabrik, die zusätzliche Daten per {@link RegistryFriendlyByteBuf} akzeptiert.
 */
public interface IContainerFactory<T extends AbstractContainerMenu> extends MenuType.MenuSupplier<T> {
    T create(int windowId, Inventory inv, RegistryFriendlyByteBuf extraData);

    @Override
    default T create(int windowId, Inventory inv) {
        // This passes a null buffer, so implementations of the three-argument create must handle a
        // null extraData.
        return create(windowId, inv, null);
    }
}

// Stand-in for Minecraft: net.minecraft.world.inventory.MenuType (factory of a container menu).
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;

public class MenuType<T extends AbstractContainerMenu> {
    private final MenuSupplier<T> constructor;

    public MenuType(MenuSupplier<T> constructor) { this.constructor = constructor; }
    public MenuType(MenuSupplier<T> constructor, net.minecraft.world.flag.FeatureFlagSet flags) { this(constructor); }

    public T create(int containerId, Inventory inventory) { return constructor.create(containerId, inventory); }

    @FunctionalInterface
    public interface MenuSupplier<T extends AbstractContainerMenu> {
        T create(int containerId, Inventory inventory);
    }
}

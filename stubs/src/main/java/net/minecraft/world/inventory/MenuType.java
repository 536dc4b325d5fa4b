// Stand-in for Minecraft: net.minecraft.world.inventory.MenuType (factory of a container menu).
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;

public class MenuType<T extends AbstractContainerMenu> {
    /** Truhe mit drei Reihen (der Stand-in ohne eigene Kiste: ueber ChestMenu gebaut). */
    public static final MenuType<ChestMenu> GENERIC_9x3 = net.minecraft.core.Registry.register(net.minecraft.core.registries.BuiltInRegistries.MENU,
            net.minecraft.resources.Identifier.withDefaultNamespace("generic_9x3"),
            new MenuType<>((id, inv) -> new ChestMenu(MenuType.GENERIC_9x3, id, inv, new net.minecraft.world.SimpleContainer(27), 3)));

    private final MenuSupplier<T> constructor;

    public MenuType(MenuSupplier<T> constructor) { this.constructor = constructor; }
    /**
     * The feature flags are dropped here, while Minecraft keeps them as the menu type's required
     * features.
     */
    public MenuType(MenuSupplier<T> constructor, net.minecraft.world.flag.FeatureFlagSet flags) { this(constructor); }

    public T create(int containerId, Inventory inventory) { return constructor.create(containerId, inventory); }

    @FunctionalInterface
    public interface MenuSupplier<T extends AbstractContainerMenu> {
        T create(int containerId, Inventory inventory);
    }
}

// Stand-in for Minecraft: net.minecraft.client.gui.screens.MenuScreens (screen factories per menu type).
package net.minecraft.client.gui.screens;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.client.gui.screens.inventory.MenuAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

public class MenuScreens {
    private static final Map<MenuType<?>, ScreenConstructor<?, ?>> FABRIKEN = new ConcurrentHashMap<>();

    public static <M extends AbstractContainerMenu, U extends Screen & MenuAccess<M>> void register(MenuType<? extends M> typ,
            ScreenConstructor<M, U> fabrik) {
        if (FABRIKEN.putIfAbsent(typ, fabrik) != null) throw new IllegalStateException("Doppelter Bildschirm fuer " + typ);
    }

    @FunctionalInterface
    public interface ScreenConstructor<T extends AbstractContainerMenu, U extends Screen & MenuAccess<T>> {
        U create(T menu, Inventory inventar, Component titel);
    }
}

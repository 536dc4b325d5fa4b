// Stand-in for Minecraft: net.minecraft.client.gui.screens.MenuScreens (screen factories per menu type; opens the screen for a menu the server opened).
package net.minecraft.client.gui.screens;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.ContainerScreen;
import net.minecraft.client.gui.screens.inventory.MenuAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

public class MenuScreens {
    private static final Map<MenuType<?>, ScreenConstructor<?, ?>> FABRIKEN = new ConcurrentHashMap<>();

    // Die Bildschirme des Spiels fuer seine eigenen Menues.
    static {
        // Only the 9x3 chest menu gets a screen, unlike the game, which registers one for every
        // vanilla menu type.
        register(MenuType.GENERIC_9x3, ContainerScreen::new);
    }

    public static <M extends AbstractContainerMenu, U extends Screen & MenuAccess<M>> void register(MenuType<? extends M> typ,
            ScreenConstructor<M, U> fabrik) {
        if (FABRIKEN.putIfAbsent(typ, fabrik) != null) throw new IllegalStateException("Doppelter Bildschirm fuer " + typ);
    }

    /**
     * Der Server hat ein Menue dieser Art geoeffnet: die Fabrik der Art baut den Bildschirm ueber ein neues Menue des
     * Klienten (auf dessen Inventar), der Spieler des Klienten haelt dieses Menue, und der Bildschirm geht auf.
     */
    @SuppressWarnings("unchecked")
    public static <T extends AbstractContainerMenu> void create(MenuType<T> typ, Minecraft mc, int id, Component titel) {
        ScreenConstructor<T, ?> fabrik = (ScreenConstructor<T, ?>) FABRIKEN.get(typ);
        if (fabrik == null) {
            System.out.println("[Klient] Kein Bildschirm fuer das Menue " + BuiltInRegistries.MENU.getKey(typ));
            return;
        }
        oeffnen(fabrik, typ.create(id, mc.player.getInventory()), mc, titel);
    }

    private static <T extends AbstractContainerMenu, U extends Screen & MenuAccess<T>> void oeffnen(ScreenConstructor<T, U> fabrik,
            T menue, Minecraft mc, Component titel) {
        U bildschirm = fabrik.create(menue, mc.player.getInventory(), titel);
        mc.player.containerMenu = bildschirm.getMenu();
        mc.gui.setScreen(bildschirm);
    }

    @FunctionalInterface
    public interface ScreenConstructor<T extends AbstractContainerMenu, U extends Screen & MenuAccess<T>> {
        U create(T menu, Inventory inventar, Component titel);
    }
}

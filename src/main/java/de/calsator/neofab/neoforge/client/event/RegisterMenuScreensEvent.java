/*
 * Lets listeners pair a menu type with the factory that builds its screen. Each pairing is
 * forwarded at once rather than collected for later.
 */
package de.calsator.neofab.neoforge.client.event;

import de.calsator.neofab.bus.api.Event;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.MenuAccess;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

/**
 * Ordnet Menue-Typen ihre Bildschirme zu.
 */
public class RegisterMenuScreensEvent extends Event {

    /**
     * Handed to vanilla's screen table at call time (Fabric widens {@code MenuScreens.register});
     * no list is kept here.
     */
    public <M extends AbstractContainerMenu, U extends Screen & MenuAccess<M>> void register(
            MenuType<? extends M> typ, MenuScreens.ScreenConstructor<M, U> fabrik) {
        // Adds no duplicate check of its own. Registering the same type twice gets whatever
        // MenuScreens.register does in that case.
        MenuScreens.register(typ, fabrik);
    }
}

/*
 * Registers the meat grinder and taxidermy menu types, whose holders stay null until init runs.
 */
package de.calsator.butcher.core;

import de.calsator.butcher.menu.MeatGrinderMenu;
import de.calsator.butcher.menu.TaxidermyMenu;

import net.minecraft.world.inventory.MenuType;
import de.calsator.neofab.neoforge.common.extensions.IMenuTypeExtension;
import de.calsator.neofab.neoforge.registries.DeferredHolder;

/** Menus, opened via IMenuTypeExtension (extra buf unused). */
public final class ModMenus {
    private ModMenus() {}

    public static DeferredHolder<MenuType<?>, MenuType<MeatGrinderMenu>> MEAT_GRINDER;
    public static DeferredHolder<MenuType<?>, MenuType<TaxidermyMenu>> TAXIDERMY;

    static void init() {
        // Each factory ignores the extra buffer and builds its menu from the window id and the
        // player inventory alone, so any data written to that buffer when the menu opens is never
        // read.
        MEAT_GRINDER = ModRegistries.MENUS.register("meat_grinder",
                () -> IMenuTypeExtension.create((id, inv, buf) -> new MeatGrinderMenu(id, inv)));
        TAXIDERMY = ModRegistries.MENUS.register("taxidermy",
                () -> IMenuTypeExtension.create((id, inv, buf) -> new TaxidermyMenu(id, inv)));
    }
}

// Stand-in for Fabric API: net.fabricmc.fabric.api.creativetab.v1.FabricCreativeModeTab.
package net.fabricmc.fabric.api.creativetab.v1;

import net.minecraft.world.item.CreativeModeTab;

public final class FabricCreativeModeTab {
    private FabricCreativeModeTab() {}

    /** Baukasten fuer einen Mod-Tab (ohne feste Zeile und Spalte). */
    public static CreativeModeTab.Builder builder() {
        return new CreativeModeTab.Builder(null, -1);
    }
}

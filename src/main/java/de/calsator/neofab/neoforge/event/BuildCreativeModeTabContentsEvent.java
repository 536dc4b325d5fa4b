/*
 * Event for one creative tab that exposes the tab and its key. Handlers add entries to it: each
 * accept overload passes its argument unchanged to the Fabric tab output given at construction.
 */
package de.calsator.neofab.neoforge.event;

import de.calsator.neofab.bus.api.Event;

import net.fabricmc.fabric.api.creativetab.v1.FabricCreativeModeTabOutput;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public class BuildCreativeModeTabContentsEvent extends Event {
    private final ResourceKey<CreativeModeTab> key;
    private final CreativeModeTab tab;
    private final FabricCreativeModeTabOutput out;

    public BuildCreativeModeTabContentsEvent(ResourceKey<CreativeModeTab> key, CreativeModeTab tab, FabricCreativeModeTabOutput out) {
        this.key = key;
        this.tab = tab;
        this.out = out;
    }

    public ResourceKey<CreativeModeTab> getTabKey() { return key; }
    public CreativeModeTab getTab() { return tab; }
    /**
     * The overloads add nothing of their own, so any visibility default for the first two comes
     * from the Fabric output.
     */
    public void accept(ItemLike item) { out.accept(item); }
    public void accept(ItemStack stack) { out.accept(stack); }
    public void accept(ItemStack stack, CreativeModeTab.TabVisibility sichtbarkeit) {
        out.accept(stack, sichtbarkeit);
    }

    /**
     * Hard-coded to false, so a handler that branches on it always takes the no-permission path.
     */
    public boolean hasPermissions() { return false; }
}

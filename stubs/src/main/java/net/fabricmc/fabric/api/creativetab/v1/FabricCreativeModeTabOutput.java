// Stand-in for Fabric API: net.fabricmc.fabric.api.creativetab.v1.FabricCreativeModeTabOutput (collects a tab's entries).
package net.fabricmc.fabric.api.creativetab.v1;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

/** Sammelt die Eintraege eines Tabs in Reihenfolge; wer den Tab baut, liest {@link #entries()}. */
public class FabricCreativeModeTabOutput {
    /** visibility null = Standard (Tab und Suche). */
    public record Entry(ItemStack stack, CreativeModeTab.TabVisibility visibility) {}

    private final List<Entry> entries = new ArrayList<>();

    public void accept(ItemLike item) {
        accept(new ItemStack(item));
    }

    public void accept(ItemStack stack) {
        entries.add(new Entry(stack, null));
    }

    public void accept(ItemStack stack, CreativeModeTab.TabVisibility visibility) {
        entries.add(new Entry(stack, visibility));
    }

    public List<Entry> entries() {
        return entries;
    }
}

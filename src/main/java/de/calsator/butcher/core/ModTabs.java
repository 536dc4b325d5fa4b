/*
 * Registers four creative tabs, each filled from one or more item group lists in ModItems. tab
 * registers a supplier that builds the tab with the title key itemGroup.b7_butcher.<id>, a lazily
 * created icon, and a display callback that adds the items of every group, group by group and in
 * list order. The tab object itself is only built when the register resolves the supplier.
 */
package de.calsator.butcher.core;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import de.calsator.neofab.Bruecke;
import de.calsator.neofab.neoforge.event.BuildCreativeModeTabContentsEvent;
import de.calsator.neofab.neoforge.registries.DeferredHolder;
import de.calsator.neofab.neoforge.registries.DeferredItem;

/** Creative tabs (4), filled from the tab lists in ModItems. */
public final class ModTabs {
    private ModTabs() {}

    public static DeferredHolder<CreativeModeTab, CreativeModeTab> MAIN, FOOD, CARCASSES, TROPHIES;

    private static DeferredHolder<CreativeModeTab, CreativeModeTab> tab(String id, Supplier<ItemStack> icon,
                                                                  List<List<DeferredItem<? extends Item>>> groups) {
        // The icon supplier is stored rather than called here, so ModItems.get runs only when the
        // icon is needed.
        return ModRegistries.TABS.register(id, () -> Bruecke.creativeTabBuilder()
                .title(Component.translatable("itemGroup.b7_butcher." + id))
                .icon(icon)
                .displayItems((params, out) -> {
                    // it.get() runs only when the tab contents are built, after registration, so
                    // the deferred items already exist by then.
                    for (var g : groups) for (var it : g) out.accept(it.get());
                }).build());
    }

    static void init() {
        // MAIN shows equipment first, then items, then blocks, following the order of this list.
        MAIN = tab("main", () -> new ItemStack(ModItems.get("iron_cleaver")),
                List.of(ModItems.TAB_EQUIPMENT, ModItems.TAB_ITEMS, ModItems.TAB_BLOCKS));
        FOOD = tab("food", () -> new ItemStack(ModItems.get("raw_tbone_steak")), List.of(ModItems.TAB_FOOD));
        CARCASSES = tab("carcasses", () -> new ItemStack(ModItems.get("pig_carcass")), List.of(ModItems.TAB_CARCASSES));
        TROPHIES = tab("trophies", () -> new ItemStack(ModItems.get("cow_head_mount")), List.of(ModItems.TAB_HEADS));
    }

    /**
     * Adds nothing, so no other creative tab receives items from this mod through this event.
     */
    public static void buildContents(BuildCreativeModeTabContentsEvent event) {}
}

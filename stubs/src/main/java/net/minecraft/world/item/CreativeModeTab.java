// Stand-in for Minecraft: net.minecraft.world.item.CreativeModeTab (a creative tab; nothing is shown here).
package net.minecraft.world.item;

import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.ItemLike;

public class CreativeModeTab {
    private final Component displayName;
    private final Supplier<ItemStack> iconGenerator;
    private final DisplayItemsGenerator displayItemsGenerator;

    CreativeModeTab(Component displayName, Supplier<ItemStack> icon, DisplayItemsGenerator generator) {
        this.displayName = displayName;
        this.iconGenerator = icon;
        this.displayItemsGenerator = generator;
    }

    public Component getDisplayName() { return displayName; }
    public ItemStack getIconItem() { return iconGenerator.get(); }
    public DisplayItemsGenerator getDisplayItemsGenerator() { return displayItemsGenerator; }

    private java.util.List<ItemStack> displayItems = java.util.List.of();

    /** Baut den Inhalt: erst der eigene Generator, dann Fabrics MODIFY_OUTPUT_ALL (wie beim Oeffnen des Kreativ-Inventars). */
    public void buildContents(ItemDisplayParameters parameters) {
        var ausgabe = new net.fabricmc.fabric.api.creativetab.v1.FabricCreativeModeTabOutput();
        displayItemsGenerator.accept(parameters, ausgabe::accept);
        net.fabricmc.fabric.api.creativetab.v1.CreativeModeTabEvents.MODIFY_OUTPUT_ALL.invoker().modifyOutput(this, ausgabe);
        // Search-tab-only entries are dropped and no search-tab list is kept, while Minecraft
        // keeps a second collection for the search tab.
        displayItems = ausgabe.entries().stream().filter(e -> e.visibility() != TabVisibility.SEARCH_TAB_ONLY).map(e -> e.stack()).toList();
    }

    public java.util.Collection<ItemStack> getDisplayItems() { return displayItems; }

    public static Builder builder(Row row, int column) { return new Builder(row, column); }

    public enum Row { TOP, BOTTOM }

    public enum TabVisibility { PARENT_AND_SEARCH_TABS, PARENT_TAB_ONLY, SEARCH_TAB_ONLY }

    public interface Output {
        void accept(ItemStack stack, TabVisibility visibility);
        default void accept(ItemStack stack) { accept(stack, TabVisibility.PARENT_AND_SEARCH_TABS); }
        default void accept(ItemLike item) { accept(new ItemStack(item)); }
    }

    /**
     * Only the permission flag is carried here, while Minecraft's parameters also hold the enabled
     * feature flags and a registry lookup.
     */
    public record ItemDisplayParameters(boolean hasPermissions) {}

    @FunctionalInterface
    public interface DisplayItemsGenerator {
        void accept(ItemDisplayParameters parameters, Output output);
    }

    public static class Builder {
        private Component displayName = Component.literal("");
        private Supplier<ItemStack> iconGenerator = () -> ItemStack.EMPTY;
        private DisplayItemsGenerator displayItemsGenerator = (p, o) -> {};

        /**
         * Row and column are ignored here, unlike Minecraft, which stores them as the tab's
         * position.
         */
        public Builder(Row row, int column) {}

        public Builder title(Component name) { displayName = name; return this; }
        public Builder icon(Supplier<ItemStack> icon) { iconGenerator = icon; return this; }
        public Builder displayItems(DisplayItemsGenerator generator) { displayItemsGenerator = generator; return this; }
        public CreativeModeTab build() { return new CreativeModeTab(displayName, iconGenerator, displayItemsGenerator); }
    }
}

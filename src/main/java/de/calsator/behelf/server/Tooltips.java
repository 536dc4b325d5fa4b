/*
 * init() registers a tooltip listener that adds one gray translated line to stacks of the nine
 * listed items. ITEMS and SCHLUESSEL are parallel arrays matched by index, so a new item needs its
 * key at the same position.
 */
package de.calsator.behelf.server;

import de.calsator.behelf.B7Behelf;

import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import de.calsator.neofab.neoforge.common.NeoForge;
import de.calsator.neofab.neoforge.event.entity.player.ItemTooltipEvent;

public final class Tooltips {

    /** Items mit Zusatz-Tooltip; gleicher Index wie in {@link #SCHLUESSEL}. */
    @SuppressWarnings("unchecked")
    private static final Supplier<? extends Item>[] ITEMS = new Supplier[]{
            B7Behelf.SPIELUHR_ITEM, B7Behelf.ANRUFBEANTWORTER_ITEM, B7Behelf.LAGEPLAN_ITEM,
            B7Behelf.WACKELREGAL_ITEM, B7Behelf.FUNKGERAET_ITEM, B7Behelf.COMPUTER_ITEM,
            B7Behelf.WANDKALENDER_ITEM, B7Behelf.BRIEFKASTEN_ITEM, B7Behelf.ABSPERRVENTIL_ITEM};
    private static final String[] SCHLUESSEL = {
            "tooltip.b7_behelf.spieluhr", "tooltip.b7_behelf.anrufbeantworter",
            "tooltip.b7_behelf.lageplan", "tooltip.b7_behelf.wackelregal",
            "tooltip.b7_behelf.funkgeraet", "tooltip.b7_behelf.computer",
            "tooltip.b7_behelf.wandkalender", "tooltip.b7_behelf.briefkasten", "tooltip.b7_behelf.absperrventil"};

    private Tooltips() {
    }

    public static void init() {
        // Each supplier's get() runs at every tooltip event, so the item only has to exist by the
        // time a tooltip is shown.
        NeoForge.EVENT_BUS.addListener(ItemTooltipEvent.class, (ItemTooltipEvent event) -> {
            for (int i = 0; i < ITEMS.length; i++)
                if (event.getItemStack().is(ITEMS[i].get())) {
                    event.getToolTip().add(Component.translatable(SCHLUESSEL[i]).withStyle(ChatFormatting.GRAY));
                    // Stops at the first match, so a stack gets at most one extra line.
                    return;
                }
        });
    }
}

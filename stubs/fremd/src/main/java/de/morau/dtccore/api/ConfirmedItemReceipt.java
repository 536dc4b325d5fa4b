// Stand-in for DTCCore (b7_core): de.morau.dtccore.api.ConfirmedItemReceipt (confirms items that reached an inventory).
package de.morau.dtccore.api;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

public final class ConfirmedItemReceipt {
    private ConfirmedItemReceipt() {}

    public static void confirmedInventoryInsert(ServerPlayer player, ItemStack stack, int count) {}
}

// Stand-in for b7_arsenal: de.morau.b7arsenal.server.AmmoStore (a player's ammunition: the ammo items in the inventory).
package de.morau.b7arsenal.server;

import de.morau.b7arsenal.core.data.GunDef;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class AmmoStore {
    private AmmoStore() {}

    public static boolean infinite(ServerPlayer player, GunDef gun) { return gun.reload.infinite() || player.getAbilities().instabuild; }

    public static void give(ServerPlayer player, Identifier ammo, int count) {
        Item item = BuiltInRegistries.ITEM.getValue(ammo);
        if (item != null && count > 0 && !player.getInventory().add(new ItemStack(item, count)))
            player.drop(new ItemStack(item, count), false);
    }

    /** Nimmt bis zu max Patronen aus dem Vorrat, gibt die Zahl zurueck. */
    public static int takeFor(ServerPlayer player, GunDef gun, int max) {
        Item item = BuiltInRegistries.ITEM.getValue(gun.ammo);
        int genommen = 0;
        for (int i = 0; i < player.getInventory().getContainerSize() && genommen < max; i++) {
            ItemStack s = player.getInventory().getItem(i);
            if (item != null && s.is(item)) genommen += player.getInventory().removeItem(i, max - genommen).getCount();
        }
        return genommen;
    }
}

// Stand-in for b7_arsenal: de.morau.b7arsenal.server.AmmoStore (a player's ammunition).
package de.morau.b7arsenal.server;

import de.morau.b7arsenal.core.data.GunDef;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;

public final class AmmoStore {
    private AmmoStore() {}

    public static boolean infinite(ServerPlayer player, GunDef gun) { return gun.reload.infinite() || player.getAbilities().instabuild; }

    public static void give(ServerPlayer player, Identifier ammo, int count) {}

    /** Nimmt bis zu max Patronen aus dem Vorrat, gibt die Zahl zurueck. */
    public static int takeFor(ServerPlayer player, GunDef gun, int max) { return 0; }
}

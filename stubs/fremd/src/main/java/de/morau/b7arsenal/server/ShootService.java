// Stand-in for b7_arsenal: de.morau.b7arsenal.server.ShootService (fires a shot on the server; fire is an invoker target).
package de.morau.b7arsenal.server;

import de.morau.b7arsenal.core.data.GunDef;
import de.morau.b7arsenal.core.net.ShootC2S;
import net.minecraft.world.item.ItemStack;

public final class ShootService {
    private ShootService() {}

    static void fire(ServerShooter shooter, ItemStack gun, GunDef def, ShootC2S pkt, long nowMs) {}
}

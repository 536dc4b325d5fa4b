/*
 * Resolves the path to the mod's advancement through the server and awards its "done" criterion;
 * client-side players, a missing server or an unknown path do nothing.
 */
package de.calsator.butcher.util;

import de.calsator.butcher.B7Butcher;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

/** Awards one of the mod's advancements to a player (silently ignored when absent). */
public final class Advance {

    private Advance() {
    }

    public static void award(Player player, String path) {
        if (!(player instanceof ServerPlayer sp) || sp.level().getServer() == null) {
            return;
        }
        AdvancementHolder holder = sp.level().getServer().getAdvancements()
                .get(B7Butcher.id(path));
        // An unregistered path yields null here, so a typo fails quietly.
        if (holder != null) {
            sp.getAdvancements().award(holder, "done");
        }
    }
}

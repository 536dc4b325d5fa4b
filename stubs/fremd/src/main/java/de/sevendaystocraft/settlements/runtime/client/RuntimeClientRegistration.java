// Stand-in for b7-settlements: de.sevendaystocraft.settlements.runtime.client.RuntimeClientRegistration (client side: a queued loot search runs on the next client tick).
package de.sevendaystocraft.settlements.runtime.client;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

/**
 * Andere Mods stellen eine Beute-Suche an (Flag und die Taste dazu) oder nehmen sie zurueck; am Ende des Klient-Takts
 * durchsucht die Mod den anvisierten Block (hier: meldet es auf der Konsole).
 */
public final class RuntimeClientRegistration implements ClientModInitializer {
    private static boolean lootSearchQueued;
    private static KeyEvent queuedSearchInput;

    @Override
    public void onInitializeClient() {
        ClientTickEvents.END_CLIENT_TICK.register(mc -> {
            if (!lootSearchQueued) return;
            lootSearchQueued = false;
            if (mc.hitResult instanceof BlockHitResult b && b.getType() == HitResult.Type.BLOCK)
                System.out.println("[b7-settlements] Beute-Suche bei " + b.getBlockPos().toShortString()
                        + (queuedSearchInput == null ? "" : " (Taste " + queuedSearchInput.key() + ")"));
        });
    }
}

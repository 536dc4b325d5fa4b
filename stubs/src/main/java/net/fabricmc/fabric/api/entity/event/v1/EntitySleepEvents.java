// Stand-in for Fabric API: net.fabricmc.fabric.api.entity.event.v1.EntitySleepEvents.
package net.fabricmc.fabric.api.entity.event.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;

public final class EntitySleepEvents {
    private EntitySleepEvents() {}

    /** Darf der Spieler schlafen? Das erste Problem (nicht null) gewinnt; null = erlaubt. */
    public static final Event<AllowSleeping> ALLOW_SLEEPING = EventFactory.createArrayBacked(AllowSleeping.class,
            ls -> (player, pos) -> {
                for (AllowSleeping l : ls) {
                    Player.BedSleepingProblem p = l.allowSleep(player, pos);
                    if (p != null) return p;
                }
                return null;
            });

    @FunctionalInterface public interface AllowSleeping { Player.BedSleepingProblem allowSleep(Player player, BlockPos sleepingPos); }
}

/*
 * Calls the zombie mod's alarm response only when "b7_zombies" is loaded. The call sits in a
 * nested class so it runs only after that check. Linkage or runtime failures are swallowed and
 * logged as a warning once.
 */
package de.calsator.behelf.server;

import com.mojang.logging.LogUtils;

import de.morau.dtczombie.progression.AlarmResponse;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import de.calsator.neofab.fml.ModList;

/** Starts the zombie mod's alarm response only when that mod is loaded. */
final class ZombieAlarmBridge {
    /**
     * Set after the first warning so later failures are not logged again.
     */
    private static boolean reported;

    private ZombieAlarmBridge() {
    }

    static void start(ServerLevel level, BlockPos pos, ServerPlayer player) {
        if (!ModList.get().isLoaded("b7_zombies")) {
            return;
        }
        try {
            Link.start(level, pos, player);
        } catch (LinkageError | RuntimeException e) {
            if (!reported) {
                reported = true;
                LogUtils.getLogger().warn(
                        "Block 7 alarm response unavailable; siren audio remains active",
                        e);
            }
        }
    }

    private static final class Link {
        private static void start(ServerLevel level, BlockPos pos, ServerPlayer player) {
            AlarmResponse.start(level, pos, player);
        }
    }
}

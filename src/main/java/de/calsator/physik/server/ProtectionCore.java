/*
 * Forwards Protection's b7_core checks to AreaProtectionApi and BlockHpApi. Protection calls these
 * only when CORE is set, and it catches RuntimeException and LinkageError from them.
 */
package de.calsator.physik.server;

import de.morau.dtccore.api.AreaProtectionApi;
import de.morau.dtccore.api.BlockHpApi;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

/** Optionale b7_core-Prüfung; wird nur bei geladenem Core angesprochen. */
final class ProtectionCore {
    private ProtectionCore() {}

    static boolean deniedBreak(ServerLevel level, BlockPos pos, Entity actor) {
        // Break and place checks differ only in the Operation passed on.
        return AreaProtectionApi.isDenied(level, pos, AreaProtectionApi.Operation.BREAK, actor);
    }

    static boolean canModify(ServerPlayer player, ServerLevel level, BlockPos pos) {
        return BlockHpApi.canModify(player, level, pos);
    }

    static boolean deniedPlace(ServerLevel level, BlockPos pos, Entity actor) {
        return AreaProtectionApi.isDenied(level, pos, AreaProtectionApi.Operation.PLACE, actor);
    }
}

package de.calsator.behelf.server;

import de.morau.dtccore.api.BlockHpApi;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/** Die b7_core-Brücke isoliert, damit deren Klassen erst beim Aufruf geladen werden. */
final class SchutzCore {

    private SchutzCore() {}

    /**
     * Call only while b7_core is loaded, otherwise linking BlockHpApi fails with a LinkageError.
     */
    static boolean canModify(ServerPlayer spieler, ServerLevel level, BlockPos pos) {
        return BlockHpApi.canModify(spieler, level, pos);
    }
}

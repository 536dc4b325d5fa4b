package de.calsator.behelf.server;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.state.BlockState;
import de.calsator.neofab.fml.ModList;
import de.calsator.neofab.neoforge.common.CommonHooks;

/**
 * Zentrale Prüfung, ob ein Spieler einen Block verändern oder abbauen darf.
 * Unzerstörbare Blöcke (negative Abbauhärte) sind immer ausgenommen.
 */
public final class Schutz {

    // b7_core ist optional: ist es geladen, entscheidet dessen API über den Abbau.
    private static final boolean CORE = ModList.get() != null
            && ModList.get().isLoaded("b7_core");

    private Schutz() {}

    /** Spielmodus, Bauerlaubnis, Spawnschutz und Abbauhärte prüfen. */
    public static boolean darf(ServerLevel level, BlockPos pos, ServerPlayer spieler) {
        // Spectators and players without build permission are refused before any world lookup.
        if (spieler.isSpectator() || !spieler.mayBuild()) return false;
        if (!level.mayInteract(spieler, pos)) return false;
        if (level.getServer().isUnderSpawnProtection(level, pos, spieler)) return false;
        // Unbreakable blocks report a negative destroy speed (bedrock is -1), so they are never
        // allowed.
        return level.getBlockState(pos).getDestroySpeed(level, pos) >= 0f;
    }

    /** Die volle Frage beim Abbau: erst {@link #darf}, dann b7_core oder das Abbau-Event. */
    public static boolean abbau(ServerLevel level, BlockPos pos, BlockState state, ServerPlayer spieler) {
        if (!darf(level, pos, spieler)) return false;
        if (CORE) {
            // If b7_core throws or its classes cannot be linked, the decision falls back to the
            // break event instead of denying.
            try { return SchutzCore.canModify(spieler, level, pos); } catch (RuntimeException | LinkageError ignored) {}
        }
        // Any listener cancelling the break event denies the break.
        return !CommonHooks
                .fireBlockBreak(level, spieler.gameMode.getGameModeForPlayer(), spieler, pos, state).isCanceled();
    }
}

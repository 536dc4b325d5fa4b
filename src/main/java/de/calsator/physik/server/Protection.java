/*
 * Permission checks for taking and placing blocks. Each check runs the vanilla player checks
 * first, then the b7_core checks through ProtectionCore when that mod is loaded, and then the
 * NeoForge break or place event. CORE is resolved once, when the class loads. RuntimeException and
 * LinkageError from the core calls are caught so that the next check decides. mayMoveFurniture
 * requires both mayTake at the source and mayPlace at the target.
 */
package de.calsator.physik.server;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import de.calsator.neofab.fml.ModList;
import de.calsator.neofab.neoforge.common.CommonHooks;
import de.calsator.neofab.neoforge.common.util.BlockSnapshot;
import de.calsator.neofab.neoforge.event.EventHooks;

import org.jspecify.annotations.Nullable;

/** Berechtigungsprüfungen mit optionaler b7_core-Anbindung. */
public final class Protection {
    private static final boolean CORE =
            ModList.get() != null && ModList.get().isLoaded("b7_core");

    private Protection() {}

    public static boolean mayTake(ServerLevel level, BlockPos pos, BlockState state,
            ServerPlayer player) {
        // Unbreakable blocks, whose destroy speed is negative, are also refused below.
        if (player.isSpectator() || !player.mayBuild()) return false;
        if (!level.mayInteract(player, pos)) return false;
        if (level.getServer().isUnderSpawnProtection(level, pos, player)) return false;
        if (state.getDestroySpeed(level, pos) < 0.0f) return false;
        if (CORE) {
            try {
                // When canModify returns, its answer is final and the break event is not fired. If
                // it throws, the core area check is used instead, and if that also throws only the
                // event decides.
                return ProtectionCore.canModify(player, level, pos);
            } catch (RuntimeException | LinkageError ignored) {
                // Ausweichen auf die Bereichsprüfung des Core.
                try {
                    if (ProtectionCore.deniedBreak(level, pos, player)) return false;
                } catch (RuntimeException | LinkageError ignore) {
                    // Core nicht nutzbar: die NeoForge-Prüfung entscheidet.
                }
            }
        }
        return !CommonHooks
                .fireBlockBreak(level, player.gameMode.getGameModeForPlayer(), player, pos, state)
                .isCanceled();
    }

    public static boolean mayPlace(ServerLevel level, BlockPos pos, @Nullable Entity entity) {
        // World bounds and the world border apply to every caller, including a null entity.
        if (!level.isInWorldBounds(pos) || !level.getWorldBorder().isWithinBounds(pos))
            return false;
        // Only players get the spectator, build, interaction and spawn-protection checks.
        if (entity instanceof ServerPlayer player) {
            if (player.isSpectator() || !player.mayBuild()) return false;
            if (!level.mayInteract(player, pos)) return false;
            if (level.getServer().isUnderSpawnProtection(level, pos, player)) return false;
        }
        if (CORE && entity != null) {
            try {
                if (ProtectionCore.deniedPlace(level, pos, entity)) return false;
            } catch (RuntimeException | LinkageError ignored) {
                // Native Prüfung bleibt maßgeblich, wenn Core-Klassen nicht ladbar sind.
            }
        }
        // With a null entity only the bounds decide. Otherwise, a cancelled place event means
        // placing is denied.
        return entity == null
                || !EventHooks.onBlockPlace(entity, BlockSnapshot.create(
                        level.dimension(), level, pos), Direction.UP);
    }

    public static boolean mayMoveFurniture(ServerLevel level, BlockPos from, BlockPos to,
            BlockState oldState, ServerPlayer player) {
        // Checks taking at from first; placing at to is checked only when taking is allowed.
        return mayTake(level, from, oldState, player)
                && mayPlace(level, to, player);
    }
}

/*
 * Tracks which player set off an alarm block's pre-warning, per level and per position, together
 * with an absolute game-time expiry. remember stores the entry, and take removes it once and
 * resolves the player. A tick every 20 game ticks drops entries that have expired or whose loaded
 * block has left VORWARNUNG. Unloading a level drops all of its entries. keepPulse is a separate
 * helper that ends a siren pulse once the block is no longer in ALARM.
 */
package de.calsator.behelf.server;

import de.calsator.behelf.block.AlarmanlageBlock;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.state.BlockState;
import de.calsator.neofab.bus.api.SubscribeEvent;
import de.calsator.neofab.fml.common.EventBusSubscriber;
import de.calsator.neofab.neoforge.event.level.LevelEvent;
import de.calsator.neofab.neoforge.event.tick.LevelTickEvent;

/**
 * Merkt sich, welcher Spieler eine Vorwarnung ausgelöst hat, höchstens
 * MAX_WARNING_TICKS lang oder bis die Anlage nicht mehr vorwarnt.
 */
@EventBusSubscriber(modid = "b7_behelf")
public final class WarningTrigger {

    /**
     * expires is an absolute game time, not a remaining duration.
     */
    private record Pending(UUID trigger, long expires) {}

    /**
     * Keyed by level instance identity. A level's inner map is removed whenever it empties and on
     * unload.
     */
    private static final Map<ServerLevel, Map<BlockPos, Pending>> LEVELS = new IdentityHashMap<>();
    /**
     * 20 × 20 = 400 ticks, which is 20 seconds at the normal 20 ticks per second.
     */
    private static final long MAX_WARNING_TICKS = 20L * 20L;

    private WarningTrigger() {
    }

    static void remember(ServerLevel level, BlockPos pos, ServerPlayer trigger) {
        if (trigger == null) return;
        // A later remember at the same position overwrites the earlier one. immutable() keeps a
        // mutable position passed in from changing the key.
        LEVELS.computeIfAbsent(level, ignored -> new HashMap<>()).put(
                pos.immutable(),
                new Pending(trigger.getUUID(), level.getGameTime() + MAX_WARNING_TICKS));
    }

    /** Entnimmt den Auslöser; null, wenn abgelaufen, offline oder nicht mehr in dieser Welt. */
    public static ServerPlayer take(ServerLevel level, BlockPos pos) {
        Map<BlockPos, Pending> pending = LEVELS.get(level);
        if (pending == null) return null;
        // The record is removed before it is validated, so an expired record or one for an absent
        // player is still used up, and a second take returns null.
        Pending record = pending.remove(pos);
        if (pending.isEmpty()) LEVELS.remove(level);
        // Remembered at time 1000, the record expires at 1400, and at 1400 it is already treated
        // as expired.
        if (record == null || record.expires() <= level.getGameTime()) return null;
        ServerPlayer player = level.getServer().getPlayerList().getPlayer(record.trigger());
        // The player must be found online and still be in this exact level instance.
        if (player == null || player.level() != level || player.hasDisconnected()) return null;
        return player;
    }

    /** Läuft der Alarm noch? Sonst wird die Sirene gestoppt und der Puls entfernt. */
    static boolean keepPulse(ServerLevel level, BlockPos pos, Iterator<?> pulses) {
        // The caller must be iterating its pulses and have just called next(), because a non-alarm
        // block removes the current element through that iterator.
        BlockState state = level.getBlockState(pos);
        if (state.getBlock() instanceof AlarmanlageBlock
                && state.getValue(AlarmanlageBlock.STAND) == AlarmanlageBlock.Stand.ALARM) {
            return true;
        }
        SirenHistory.stop(level, pos);
        pulses.remove();
        return false;
    }

    @SubscribeEvent
    private static void unload(LevelEvent.Unload event) {
        if (event.getLevel() instanceof ServerLevel level) LEVELS.remove(level);
    }

    @SubscribeEvent
    private static void tick(LevelTickEvent.Post event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        Map<BlockPos, Pending> pending = LEVELS.get(level);
        // Pruning runs only on game times divisible by 20.
        if (pending == null || level.getGameTime() % 20L != 0L) return;
        // && binds tighter than ||. A position whose chunk is unloaded is kept until its expiry,
        // because its block state is not read.
        pending.entrySet().removeIf(entry ->
                entry.getValue().expires() <= level.getGameTime()
                        || level.isLoaded(entry.getKey())
                        && !warningAt(level, entry.getKey()));
        if (pending.isEmpty()) LEVELS.remove(level);
    }

    private static boolean warningAt(ServerLevel level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        return state.getBlock() instanceof AlarmanlageBlock
                && state.getValue(AlarmanlageBlock.STAND) == AlarmanlageBlock.Stand.VORWARNUNG;
    }
}

/*
 * Stores each siren origin with the game time at which it ends, as level saved data, so a started
 * siren can still be ended after a chunk unload or a server restart. start() and stop() add and
 * remove deadlines. recover() runs from the level post-tick event. There it first copies running
 * deadlines into the caller's shared active map, once per loaded history. After that it ends
 * loaded sirens whose deadline has passed. nextExpiryCheck holds the earliest time a scan can find
 * anything, so most ticks skip the loop.
 */
package de.calsator.behelf.server;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import de.calsator.behelf.block.AlarmanlageBlock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;
import de.calsator.neofab.neoforge.event.tick.LevelTickEvent;

/**
 * Persistent record of active alarm sirens and their deadlines, so that sirens
 * still end after chunk unloads and server restarts.
 */
final class SirenHistory extends SavedData {

    /**
     * Siren duration: 1200 ticks is one minute at the standard 20 ticks per second.
     */
    private static final long SIREN_TICKS = 1200L;
    /**
     * Delay before re-scanning while an overdue siren sits in an unloaded chunk.
     */
    private static final long UNLOADED_EXPIRY_RECHECK = 20L;
    /**
     * start() ignores new origins beyond this count, and the codec limits the saved list to the
     * same size.
     */
    private static final int MAX_TRACKED_SIRENS = 256;
    private static final Codec<SirenHistory> CODEC = Entry.CODEC.sizeLimitedListOf(MAX_TRACKED_SIRENS)
            .fieldOf("sirens")
            .codec()
            .xmap(SirenHistory::new, SirenHistory::entries);

    /**
     * computeIfAbsent uses the no-argument constructor when nothing is stored; otherwise the codec
     * rebuilds the history.
     */
    private static final SavedDataType<SirenHistory> TYPE = new SavedDataType<>(
            Identifier.fromNamespaceAndPath("b7_behelf", "alarm_sirens_v1"),
            SirenHistory::new,
            CODEC
    );

    /**
     * Maps origin to deadline game time. LinkedHashMap keeps first-insertion order, so entries are
     * saved in the order their sirens were started.
     */
    private final Map<BlockPos, Long> deadlines = new LinkedHashMap<>();
    /**
     * Not saved, so it is false after every load and restore() runs once per loaded instance.
     */
    private boolean restored;
    /**
     * Long.MAX_VALUE means no scan is scheduled. A freshly loaded history keeps that value until
     * restore() sets it to now.
     */
    private long nextExpiryCheck = Long.MAX_VALUE;

    private SirenHistory() {}

    /**
     * Duplicate origins keep the earliest deadline: saved deadlines 500 and 300 for one origin
     * merge to 300.
     */
    private SirenHistory(List<Entry> entries) {
        for (Entry entry : entries) {
            deadlines.merge(entry.position(), entry.deadline(), Math::min);
        }
    }

    /**
     * Starting an origin that is already tracked restarts its deadline. At game time 1000 the
     * deadline becomes 2200.
     */
    static void start(ServerLevel level, BlockPos origin) {
        long now = level.getGameTime();
        SirenHistory history = level.getDataStorage().computeIfAbsent(TYPE);
        // At 256 tracked origins a new origin is dropped without notice, but an existing one can
        // still be refreshed.
        if (history.deadlines.size() >= MAX_TRACKED_SIRENS && !history.deadlines.containsKey(origin)) return;
        long deadline = now + SIREN_TICKS;
        // immutable() keeps a mutable BlockPos passed in from changing the map key later.
        history.deadlines.put(origin.immutable(), deadline);
        // Only ever lowers the scheduled check, so an earlier pending expiry is not postponed.
        history.nextExpiryCheck = Math.min(history.nextExpiryCheck, deadline);
        history.setDirty();
    }

    /**
     * Uses get rather than computeIfAbsent, so stopping never creates saved data.
     */
    static void stop(ServerLevel level, BlockPos origin) {
        SirenHistory history = level.getDataStorage().get(TYPE);
        if (history != null && history.deadlines.remove(origin) != null) history.setDirty();
    }

    static void recover(LevelTickEvent.Post event, Map<ServerLevel, Map<BlockPos, Long>> active) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        SirenHistory history = level.getDataStorage().get(TYPE);
        if (history == null) return;
        long now = level.getGameTime();
        if (!history.restored) history.restore(level, now, active);
        // A scan runs only once the earliest scheduled time is reached.
        if (now >= history.nextExpiryCheck) history.expireLoaded(level, now);
    }

    private void restore(ServerLevel level, long now, Map<ServerLevel, Map<BlockPos, Long>> active) {
        restored = true;
        // Drops deadlines more than SIREN_TICKS ahead, which start() cannot produce from the
        // current time. At now 1000, a deadline of 2300 is dropped and 2200 is kept.
        if (deadlines.values().removeIf(deadline -> deadline > now && deadline - now > SIREN_TICKS)) setDirty();
        if (deadlines.isEmpty()) return;
        // The level's map is created only when at least one deadline survives.
        Map<BlockPos, Long> loaded = active.computeIfAbsent(level, ignored -> new HashMap<>());
        deadlines.forEach((pos, deadline) -> {
            // Overdue deadlines are not copied. Because nextExpiryCheck becomes now, expireLoaded
            // handles them on this same tick. putIfAbsent keeps entries the caller already has.
            if (deadline > now) loaded.putIfAbsent(pos, deadline);
        });
        // Check already overdue sirens right away.
        nextExpiryCheck = now;
    }

    /**
     * Saved form of one map entry, under the fields origin and deadline.
     */
    private record Entry(BlockPos position, long deadline) {
        private static final Codec<Entry> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                BlockPos.CODEC.fieldOf("origin").forGetter(Entry::position),
                Codec.LONG.fieldOf("deadline").forGetter(Entry::deadline)
        ).apply(instance, Entry::new));
    }

    /**
     * Overdue loaded origins are collected first and handled after the loop, because removing from
     * deadlines while iterating its entry set would fail.
     */
    private void expireLoaded(ServerLevel level, long now) {
        long nextExpiry = Long.MAX_VALUE;
        ArrayList<BlockPos> loaded = new ArrayList<>();
        for (Map.Entry<BlockPos, Long> entry : deadlines.entrySet()) {
            long deadline = entry.getValue();
            if (deadline > now) {
                nextExpiry = Math.min(nextExpiry, deadline);
            } else if (level.isLoaded(entry.getKey())) {
                loaded.add(entry.getKey());
            } else {
                // Preserve missed expiries, but do not re-scan unloaded sirens
                // every server tick.
                nextExpiry = Math.min(nextExpiry, now + UNLOADED_EXPIRY_RECHECK);
            }
        }
        // With nothing pending this becomes Long.MAX_VALUE, and scans stop until start() schedules
        // one. Overdue unloaded sirens set it to now + 20.
        nextExpiryCheck = nextExpiry;
        for (BlockPos pos : loaded) {
            BlockState state = level.getBlockState(pos);
            // A loaded origin still in ALARM is ended through Alarm.ende. Any other block means
            // the siren is gone, so only its record is removed.
            if (state.getBlock() instanceof AlarmanlageBlock && state.getValue(AlarmanlageBlock.STAND)
                    == AlarmanlageBlock.Stand.ALARM)
                Alarm.ende(level, pos, state);
            else if (deadlines.remove(pos) != null) setDirty();
        }
    }

    /**
     * Snapshot of the map, in map order, for the codec's encoder.
     */
    private List<Entry> entries() {
        return deadlines.entrySet().stream()
                .map(entry -> new Entry(entry.getKey(), entry.getValue()))
                .toList();
    }
}

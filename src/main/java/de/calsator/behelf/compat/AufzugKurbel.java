/*
 * Supplies an emergency crank target that lowers an elevator cabin one stop at a time. finden
 * checks a clicked shaft door or control cabinet and refuses with an overlay message, counted in
 * VERWEIGERT, when the drive is broken, powered or moving, or when no lower stop exists. Otherwise
 * it returns a target holding the drive position, the crank location and the requested stop. Each
 * fertig call picks the next stop below with ziel and moves the cabin there through the method
 * that bereit looked up. It then plays a sound and reports either arrival or the new floor.
 */
package de.calsator.behelf.compat;

import de.calsator.aufzug.B7Aufzug;
import de.calsator.aufzug.block.Eig;
import de.calsator.aufzug.logik.AntriebBlockEntity;
import de.calsator.aufzug.logik.Aufzug;
import de.calsator.aufzug.logik.SchrankBlockEntity;
import de.calsator.behelf.server.Kurbel;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * Notkurbel-Ziel für b7_aufzug: kurbelt die Kabine Halt für Halt nach unten,
 * angesetzt an einer Schachttür oder am Steuerschrank.
 */
public final class AufzugKurbel implements Kurbel.Ziel {

    /**
     * Only the drive's position is kept, so da and fertig look the block entity up again on every
     * call.
     */
    private final BlockPos antrieb;
    /**
     * For a door this is its first cell, for the cabinet its lower half.
     */
    private final BlockPos ort;
    /** Der Halt, zu dem die Kabine soll – {@code -1} ohne festen Halt (vom Schrank aus). */
    private final int halt;

    /**
     * Only finden creates instances.
     */
    private AufzugKurbel(BlockPos antrieb, BlockPos ort, int halt) {
        this.antrieb = antrieb;
        this.ort = ort;
        this.halt = halt;
    }

    /** Zähler: gekurbelte Stockwerke, angekommene Fahrten und verweigerte Kurbelversuche. */
    public static final java.util.concurrent.atomic.AtomicInteger STOCKWERKE = new java.util.concurrent.atomic.AtomicInteger();
    public static final java.util.concurrent.atomic.AtomicInteger ANGEKOMMEN = new java.util.concurrent.atomic.AtomicInteger();
    public static final java.util.concurrent.atomic.AtomicInteger VERWEIGERT = new java.util.concurrent.atomic.AtomicInteger();

    /** Per Reflexion geholtes {@code AntriebBlockEntity.versetzen(int)}. */
    private static java.lang.reflect.Method versetzen;

    /** Sucht {@code versetzen} – false, wenn b7_aufzug es nicht hat. */
    public static boolean bereit() {
        try {
            // getDeclaredMethod finds the method whatever its access, and setAccessible lets
            // invoke call it even if it is not public.
            versetzen = de.calsator.aufzug.logik.AntriebBlockEntity.class
                    .getDeclaredMethod("versetzen", int.class);
            versetzen.setAccessible(true);
            return true;
        } catch (RuntimeException | ReflectiveOperationException e) {
            de.calsator.behelf.B7Behelf.LOGGER.warn(
                    "B7BEHELF Aufzug-Notkurbel aus: b7_aufzug ohne Kabinen-Versetzung ({})", e.toString());
            return false;
        }
    }

    /**
     * Aufzug-Ziel an einem Türblock oder am Steuerschrank. Am Schrank ohne
     * Antrieb wird zuerst verknüpft.
     */
    @Nullable
    public static Kurbel.Ziel finden(ServerLevel level, BlockPos pos, BlockState state,
                                     ServerPlayer player) {
        if (state.is(B7Aufzug.SCHACHTTUER.get())) {
            AntriebBlockEntity be = Aufzug.antriebVonTuer(level, pos, state);
            if (be == null || !be.sichern()) {
                return null;
            }
            List<BlockPos> zellen = Aufzug.tuerZellen(level, pos, state);
            // The Y of the first door cell is mapped to a stop index.
            int halt = be.halteIndex(zellen.getFirst().getY());
            if (halt < 0) {
                return null;  // die Tür liegt an keinem Halt
            }
            if (!kurbelbar(be, level, player)) {
                return Kurbel.KEINS;
            }
            int kabine = be.kabineReihe();
            // Stop rows are compared one below their stored value, the same conversion ziel uses,
            // so a stop at row 10 means cabin row 9.
            int halteReihe = be.halteReihen()[halt] - 1;
            if (kabine == halteReihe) {
                return nein(player, "aufzug_hier");
            }
            // A cabin below this stop is refused, because cranking only ever moves it down.
            if (kabine < halteReihe) {
                // Die Kurbel senkt die Kabine nur.
                return nein(player, "aufzug_tiefer_als_hier");
            }
            // Immutable copies keep the stored positions fixed even if the caller reuses a mutable
            // position.
            return new AufzugKurbel(be.getBlockPos().immutable(),
                    zellen.getFirst().immutable(), halt);
        }
        if (state.is(B7Aufzug.STEUERSCHRANK.get())) {
            // The cabinet is two blocks tall, and its block entity and KAPUTT state are read from
            // the lower half.
            BlockPos unten = state.getValue(Eig.HAELFTE) == Eig.Haelfte.UNTEN
                    ? pos : pos.below();
            if (!(level.getBlockEntity(unten) instanceof SchrankBlockEntity sb)) {
                return null;
            }
            AntriebBlockEntity be = sb.antrieb();
            if (be == null) {
                // Noch nicht verknüpft: Antrieb suchen.
                sb.verknuepfen(level);
                // The drive is read again, because verknuepfen may have found one.
                be = sb.antrieb();
            }
            if (be == null || !be.sichern()) {
                return nein(player, "aufzug_keiner");
            }
            if (level.getBlockState(unten).getValue(Eig.KAPUTT)) {
                return nein(player, "aufzug_kaputt");
            }
            if (!kurbelbar(be, level, player)) {
                return Kurbel.KEINS;
            }
            // With -1 there is no lower limit, so this only checks that some stop lies below the
            // cabin.
            if (ziel(be, -1) == Integer.MIN_VALUE) {
                return nein(player, "aufzug_unten");  // kein tieferer Halt
            }
            return new AufzugKurbel(be.getBlockPos().immutable(), unten.immutable(), -1);
        }
        return null;
    }

    private static Kurbel.Ziel nein(ServerPlayer player, String grund) {
        // Every refusal is counted here, including those raised inside kurbelbar.
        VERWEIGERT.incrementAndGet();
        player.sendOverlayMessage(Component.translatable("message.b7_behelf.kurbel." + grund));
        return Kurbel.KEINS;
    }

    /** Antrieb und Schrank heil, kein Strom, keine Fahrt – sonst Meldung an den Spieler. */
    private static boolean kurbelbar(AntriebBlockEntity be, ServerLevel level, ServerPlayer player) {
        BlockPos schrankPos = be.schrank();
        // The cabinet counts as broken only if it is loaded and still a cabinet block.
        boolean schrankKaputt = schrankPos != null && level.isLoaded(schrankPos)
                && level.getBlockState(schrankPos).is(B7Aufzug.STEUERSCHRANK.get())
                && level.getBlockState(schrankPos).getValue(Eig.KAPUTT);
        // The checks take priority in order: broken, then power, then moving, so only the first
        // matching reason is shown.
        String grund = be.kaputt() || schrankKaputt ? "aufzug_kaputt"
                : be.strom() ? "aufzug_strom"
                : be.faehrt() ? "aufzug_faehrt" : null;
        if (grund != null) {
            nein(player, grund);
            return false;
        }
        return true;
    }

    // ── Kurbelfahrt nach der Etagenliste ────────────────────────────────────

    /**
     * Der nächste Halt unter der Kabine, nicht tiefer als {@code halt};
     * {@link Integer#MIN_VALUE}, wenn es keinen gibt.
     */
    private static int ziel(AntriebBlockEntity be, int halt) {
        int kabine = be.kabineReihe();
        int limit = Integer.MIN_VALUE;
        int[] halteReihen = be.halteReihen();
        if (halt >= 0) {
            // The target stop's row becomes a floor, so the cabin never passes below it.
            limit = halteReihen[halt] - 1;
        }
        int ziel = Integer.MIN_VALUE;
        for (int reihe : halteReihen) {
            int abwaerts = reihe - 1;
            // The strict < excludes the cabin's own row, and > ziel keeps the highest candidate.
            // With stop rows {5, 10, 15}, cabin 13 and halt -1, the candidates are 4 and 9, and 9
            // wins. The next crank from 9 yields 4, then MIN_VALUE.
            if (abwaerts < kabine && abwaerts > ziel && abwaerts >= limit) {
                ziel = abwaerts;
            }
        }
        return ziel;
    }

    @Override
    public BlockPos ort() {
        return ort;
    }

    @Override
    public boolean da(ServerLevel level) {
        return level.getBlockEntity(antrieb) instanceof AntriebBlockEntity;
    }

    @Override
    public boolean fertig(ServerLevel level, ServerPlayer player) {
        // The conditions are checked again on every crank, since power, motion or damage can
        // change between cranks.
        if (!(level.getBlockEntity(antrieb) instanceof AntriebBlockEntity be)
                || !be.sichern() || !kurbelbar(be, level, player)) {
            return false;
        }
        int ziel = ziel(be, halt);
        if (ziel == Integer.MIN_VALUE) {
            nein(player, "aufzug_unten");
            return false;
        }
        try {
            versetzen.invoke(be, ziel);
        } catch (RuntimeException | ReflectiveOperationException e) {
            de.calsator.behelf.B7Behelf.LOGGER.warn(
                    "B7BEHELF Aufzug-Notkurbel: Versetzen fehlgeschlagen bei {}: {}",
                    antrieb.toShortString(), e.toString());
            return false;
        }
        STOCKWERKE.incrementAndGet();
        // The sound plays at row ziel + 1, the stop's own row, in the drive's column.
        level.playSound(null, new BlockPos(antrieb.getX(), ziel + 1, antrieb.getZ()),
                SoundEvents.IRON_DOOR_CLOSE, SoundSource.BLOCKS, 0.8F, 0.5F);
        // The stop is read after the move, so it reflects the new cabin position.
        int angekommen = be.kabineHalt();
        // A cabinet target (halt -1) never counts as arriving and always reports the floor
        // reached.
        if (halt >= 0 && angekommen == halt) {
            ANGEKOMMEN.incrementAndGet();
            Aufzug.stemmen(player, ort, false);
            player.sendOverlayMessage(Component.translatable("message.b7_behelf.kurbel.aufzug_da"));
        } else {
            player.sendOverlayMessage(Component.translatable("message.b7_behelf.kurbel.aufzug_gesunken",
                    be.etagenText(angekommen)));
        }
        // True means one stop was cranked. Every refusal or failure above returns false.
        return true;
    }
}

/*
 * Checks that hooks of the host game reach the bus. The test reads what the probe listeners in
 * ProbeBruecken record: the ordered event list SPUR, the counter TAKTE and the entity abgewiesen.
 * SPUR keeps growing while the shared server runs, so the checks use either its first five entries
 * or a slice measured from a known entry.
 */
package de.calsator.neofab;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.calsator.neofab.probe.ProbeBruecken;

import com.mojang.authlib.GameProfile;

import java.util.List;
import java.util.UUID;

import net.minecraft.network.Connection;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.CommonListenerCookie;

import start.Starter;

import org.junit.jupiter.api.Test;

/** Fabric-Ereignisse des Wirts kommen als NeoForge-Ereignisse auf den Bus. */
class BrueckenTest {

    @Test
    void startAnmeldungUndTakteErreichenDenBus() {
        // Calling starter() makes sure the server has started, so the start-up entries are already
        // in SPUR.
        Spiel.starter();
        // Welt, ihr erster Chunk und die Tags beim Start, dann der Spieler: Datenabgleich vor der Anmeldung.
        assertEquals(List.of("welt", "chunk", "tags", "sync 1", "login Spieler"), ProbeBruecken.SPUR.subList(0, 5));
        // The counter is reset first so that the value depends only on the next two ticks; it is
        // compared exactly.
        ProbeBruecken.TAKTE.set(0);
        Spiel.eingabe("tick 2");
        assertEquals(12341234, ProbeBruecken.TAKTE.get());
    }

    @Test
    void zweiterSpielerMeldetSichAnUndAbDerSpielerWirdWiederbelebt() {
        Starter s = Spiel.starter();
        // A second player with a random UUID joins through placeNewPlayer on a fresh Connection
        // and leaves again through remove.
        ServerPlayer gast = new ServerPlayer(s.server(), s.server().overworld(), new GameProfile(UUID.randomUUID(), "Gast"));
        s.server().getPlayerList().placeNewPlayer(new Connection(), gast,
                CommonListenerCookie.createInitial(gast.getGameProfile(), false));
        s.server().getPlayerList().remove(gast);
        // Wiederbeleben von der Konsole: der neue Spieler uebernimmt vom alten, danach das Respawn-Ereignis.
        ServerPlayer alt = s.spieler();
        // After the respawn the starter hands out a new, living player object, and the old one is
        // marked removed.
        Spiel.wiederbeleben();
        assertTrue(s.spieler() != alt && s.spieler().isAlive() && alt.isRemoved());
        List<String> spur = ProbeBruecken.SPUR;
        // The slice starts one entry before the guest's login, so it also checks that a sync comes
        // right before it.
        assertEquals(List.of("sync 1", "login Gast", "logout Gast", "klon Spieler -> Spieler", "wiederbelebt Spieler"),
                spur.subList(spur.indexOf("login Gast") - 1, spur.size()));
    }

    @Test
    void kreativTabBautSeinenInhaltMitDemEreignis() {
        // The creative tab must list the mod's sausage and a vanilla stick, so its contents are
        // built through the event.
        String aus = Spiel.eingabe("tab b7_butcher:food");
        assertTrue(aus.contains("[Tab] 1 b7_butcher:raw_sausage") && aus.contains("[Tab] 1 minecraft:stick"), aus);
    }

    @Test
    void abgebrocheneKlicksStoppenDieHandlung() {
        // Ohne eigenes Ergebnis wird ein Abbruch zu FAIL, sonst gilt das gesetzte; nicht abgebrochen: PASS.
        assertTrue(Spiel.eingabe("use 5001 64 0").contains(": FAIL"));
        // Positions 5001-5004 are answered by probe listeners; the reply ends with the result that
        // the click produced.
        assertTrue(Spiel.eingabe("use 5002 64 0").contains(": SUCCESS"));
        assertTrue(Spiel.eingabe("use 5004 64 0").contains(": PASS"));
        assertTrue(Spiel.eingabe("attack 5003 64 0").contains(": FAIL"));
        assertTrue(Spiel.eingabe("attack 5004 64 0").contains(": PASS"));
    }

    @Test
    void abgewiesenerBeitrittEntferntDasWesen() {
        // A zombie summoned at x 5000 is turned away when it joins; it must be marked removed and
        // no longer be found by its id.
        Spiel.eingabe("summon minecraft:zombie 5000.5 64 0.5");
        assertTrue(ProbeBruecken.abgewiesen.isRemoved());
        assertNull(Spiel.starter().spieler().level().getEntity(ProbeBruecken.abgewiesen.getId()));
    }
}

/*
 * Client-side tests of block placement, run only when fabric.side is "client", at x 6100 to 6199.
 * They check that the server's rules reach the client at login, that a red preview blocks a right
 * click until the server's rotation reaches the client, the rotation key and VR wrist gesture, and
 * a raised placement. Like the physics tests they drive the game through Spiel.eingabe, swap the
 * player's main-hand item and give it back, and reset the rotation with /b7platzieren drehen 0 in
 * finally. geist reads the ghost renderer's counters by reflection.
 */
package de.calsator.neofab;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.calsator.platzieren.api.PlatzierenApi;
import de.calsator.platzieren.core.Rules;

import java.lang.reflect.Method;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.condition.EnabledIfSystemProperty;

/** platzieren auf dem Klienten, mit dem Abgleich der Drehung; Stellen bei x 6100–6199. */
@EnabledIfSystemProperty(named = "fabric.side", matches = "client")
class KlientPlatzierenTest {

    /** Die Regeln des Servers kommen beim Login zum Klienten. */
    @Test
    void regelnDesServersKommenBeimLogin() {
        Spiel.starter();
        // Login must have delivered rules, and they must equal the server's own.
        assertNotNull(Rules.remote());
        assertEquals(Rules.server(), Rules.remote());
    }

    /** Die rote Vorschau sperrt den Rechtsklick, nach dem Abgleich der Drehung geht er durch: der Spieler blickt auf den Block, jedes Bild reicht den Geist ein, der Rechtsklick geht durch den Klienten. */
    @Test
    void roteVorschauSperrtDenRechtsklickNachDrehungFrei() throws Exception {
        Spiel.starter();
        Spiel.eingabe("setblock 6100 63 0 minecraft:stone");
        Spiel.eingabe("setblock 6101 64 0 minecraft:stone");
        ServerPlayer spieler = Spiel.starter().spieler();
        ItemStack serverHand = spieler.getMainHandItem();
        // Noerdlich davor, nach Sueden auf die Oberseite von 6100 63 0 blickend.
        Spiel.eingabe("tp 6100.5 64 -1.5 0 37.4");
        try {
            // Mit leerer Hand (Luft ist kein Block-Gegenstand) reicht kein Bild einen Geist ein.
            spieler.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
            Spiel.eingabe("tick 1");
            // The counters count since the last call, so this call throws away what earlier frames
            // added.
            geist();
            Spiel.eingabe("tick 2");
            // Two ticks with an empty hand must leave frames at 0.
            assertTrue(geist().startsWith("frames=0 "));
            spieler.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.parse("b7_deko:sofa")), 5));
            // Again reset, now with five sofas in hand.
            geist();
            Spiel.eingabe("tick 2");
            // Ohne Grafik hat das Modell keine Flaechen; so reicht jedes Bild den Umriss des Geists ein.
            String geist = geist();
            // Both the frame count and the outline count must be at least 1 after two ticks.
            assertTrue(geist.matches("frames=[1-9].* outline_frames=[1-9]\\d*"), geist);
            String klick = Spiel.eingabe("use 6100 63 0");
            // The click fails on the client, and an action bar message is shown.
            assertTrue(klick.contains("[Klient] use 6100, 63, 0 UP: FAIL") && klick.contains("[Klient-Aktionsleiste]"), klick);
            // Die Drehung vom Server erreicht den Klienten; gedreht ragt das Modell nach Sueden ins Freie.
            Spiel.eingabe("/b7platzieren drehen 1");
            // One tick for the rotation to reach the client before the next click.
            Spiel.eingabe("tick 1");
            assertTrue(Spiel.eingabe("use 6100 63 0").contains("UP: SUCCESS"));
            // The sofa now stands on top of the stone, at y 64.
            assertTrue(Spiel.eingabe("block 6100 64 0").contains("b7_deko:sofa"));
        } finally {
            Spiel.eingabe("/b7platzieren drehen 0");
            Spiel.eingabe("setblock 6100 64 0 minecraft:air");
            spieler.setItemInHand(InteractionHand.MAIN_HAND, serverHand);
            Spiel.eingabe("tp 0.5 64 0.5 0 0");
            Spiel.eingabe("tick 1");
        }
    }

    /** R dreht den naechsten Block um eine Viertelung weiter, mit Umschalt gehalten zurueck. */
    @Test
    void umschaltUndRDrehenZurueck() {
        Spiel.starter();
        ServerPlayer spieler = Spiel.starter().spieler();
        ItemStack serverHand = spieler.getMainHandItem();
        spieler.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.parse("b7_deko:sofa")), 5));
        try {
            Spiel.eingabe("tick 1");
            String zurueck = Spiel.eingabe("key key.sneak+key.b7_platzieren.drehen 1");
            // Sneak held with the rotate key turns backwards, reported as 270°.
            assertTrue(zurueck.contains("turned by 270°"), zurueck);
            Spiel.eingabe("tick 1");
            // 270° is three quarters, so the stored quarter for the held sofa is 3.
            assertEquals(3, PlatzierenApi.quarter(spieler, spieler.getMainHandItem()));
        } finally {
            Spiel.eingabe("/b7platzieren drehen 0");
            spieler.setItemInHand(InteractionHand.MAIN_HAND, serverHand);
        }
    }

    /** Anheben auf dem Klienten: der Blick trifft die Oberseite, die Vorschau hebt die Standuhr wie der Server an. */
    @Test
    void standuhrWirdAuchAufDemKlientenAngehoben() {
        Spiel.eingabe("setblock 6110 63 0 minecraft:stone");
        ServerPlayer spieler = Spiel.starter().spieler();
        ItemStack serverHand = spieler.getMainHandItem();
        spieler.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.parse("b7_deko:standuhr")), 5));
        Spiel.eingabe("tp 6110.5 64 -1.5 0 37.4");
        try {
            Spiel.eingabe("tick 2");
            // A click on the top of 6110 63 0 succeeds on the client.
            assertTrue(Spiel.eingabe("use 6110 63 0").contains("[Klient] use 6110, 63, 0 UP: SUCCESS"));
            // The clock is found at y 65, one above the block it was placed on.
            assertTrue(Spiel.eingabe("block 6110 65 0").contains("b7_deko:standuhr"));
        } finally {
            Spiel.eingabe("setblock 6110 65 0 minecraft:air");
            spieler.setItemInHand(InteractionHand.MAIN_HAND, serverHand);
            Spiel.eingabe("tp 0.5 64 0.5 0 0");
            Spiel.eingabe("tick 1");
        }
    }

    /** Die Zaehler des Geists seit dem letzten Aufruf, wie die Perf-Zeile von platzieren sie nennt. */
    private static String geist() throws Exception {
        // GhostRenderer is reached by name and perf is not public, so both come through
        // reflection; null as receiver means perf is static.
        Method perf = Class.forName("de.calsator.platzieren.client.GhostRenderer").getDeclaredMethod("perf");
        perf.setAccessible(true);
        return (String) perf.invoke(null);
    }

    /** Die Handgelenk-Geste in VR (Roll ueber 65 Grad, zurueck unter 25) dreht den naechsten Block um eine Viertelung. */
    @Test
    void handgelenkDrehtInVr() {
        Spiel.starter();
        ServerPlayer spieler = Spiel.starter().spieler();
        ItemStack serverHand = spieler.getMainHandItem();
        spieler.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.parse("b7_deko:sofa")), 5));
        try {
            Spiel.eingabe("/b7fremd vr an");
            // Main controller roll 70, above 65, starts the gesture.
            Spiel.eingabe("/b7fremd vr haupt 0.5 65 0.5 70");
            Spiel.eingabe("tick 1");
            // Roll 10, below 25, completes it.
            Spiel.eingabe("/b7fremd vr haupt 0.5 65 0.5 10");
            Spiel.eingabe("tick 2");
            // One completed gesture gives one quarter.
            assertEquals(1, PlatzierenApi.quarter(spieler, spieler.getMainHandItem()));
        } finally {
            Spiel.eingabe("/b7fremd vr aus");
            Spiel.eingabe("/b7platzieren drehen 0");
            spieler.setItemInHand(InteractionHand.MAIN_HAND, serverHand);
        }
    }
}

/*
 * Runs the client side inside the same process as the server, and only when the system property
 * fabric.side equals client. Each test drives the game through Spiel.eingabe text commands and
 * checks one of three things: the returned output text, the screen held by the Minecraft gui, or
 * the shared ProbeKlient.SPUR trace. Every test shares one running game, so whatever a test
 * changes (hotbar slot, placed blocks, config values, held item) is put back in a finally block.
 * Trace checks first note SPUR's size and then compare only the entries appended after it, through
 * seit.
 */
package de.calsator.neofab;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.calsator.butcher.client.screen.MeatGrinderScreen;
import de.calsator.neofab.probe.ProbeKlient;
import de.calsator.physik.core.PhysikRules;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.MouseHandler;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.condition.EnabledIfSystemProperty;

/** Der Klient im selben Prozess (eigene Surefire-Ausfuehrung mit -Dfabric.side=client). */
@EnabledIfSystemProperty(named = "fabric.side", matches = "client")
class KlientTest {

    @Test
    void klientBefehlLaeuftVonDerKonsole() {
        // The line goes through the same input path as the console; the result is the captured
        // output, and the chat line only has to appear somewhere in it.
        assertTrue(Spiel.eingabe("/probeklient sag hallo welt").contains("[Chat] Klient sagt hallo welt"));
    }

    @Test
    void klientBetrittDieWeltTaktetMitDemServerUndZeichnetDieGuiEbenen() {
        // Called only to make sure the game and the client login are up; the return value is not
        // needed here.
        Spiel.starter();
        // containsAll instead of exact positions, because earlier tests may already have appended
        // to the shared trace.
        assertTrue(ProbeKlient.SPUR.containsAll(List.of("login Spieler", "klientwelt Spieler")));
        // Taking the trace length here means the comparison below sees only the entries from the
        // following tick and frame.
        int ab = ProbeKlient.SPUR.size();
        // Ein Takt, danach ein Bild: die GUI-Ebenen in Reihenfolge, ein abgebrochenes Pre ueberspringt seine Ebene.
        Spiel.eingabe("tick 1");
        // Exact list equality, so any extra, missing or reordered hook call fails. After "vor
        // ueber_hotbar" neither a drawing entry nor a "nach" entry follows, and that is how the
        // skipped layer shows up.
        assertEquals(List.of("takt vor", "welt vor", "welt nach", "takt nach", "gui vor", "vor unten", "unten", "nach unten",
                "vor hotbar", "nach hotbar", "vor ueber_hotbar", "vor oben", "oben", "nach oben", "gui nach"), seit(ab));
    }

    @Test
    void befehlsbaumDerModParstHinterDemLiteral() {
        // Fehler im Baum der Mod kommen als Fehler; ein unbekanntes erstes Wort geht an den Server.
        assertTrue(Spiel.eingabe("probeklient falsch").contains("[Fehler]"));
        // The expected reply shows that an input not handled by the mod's tree still reaches a
        // handler instead of becoming an error.
        assertTrue(Spiel.eingabe("probe").contains("Probe erreicht"));
    }

    @Test
    void tasteErreichtFabric() {
        Spiel.starter();
        // Only membership is checked, so it does not matter which earlier startup registered the
        // key.
        assertTrue(KeyMappingHelper.registered().contains(ProbeKlient.TASTE));
    }

    /** Gleich nach "hotbar" zeigt der Tooltip den neu gewaehlten Gegenstand (der Klient waehlt, der Server folgt). */
    @Test
    void tooltipBekommtZeileMitDemKlientSpieler() {
        ServerPlayer sp = Spiel.starter().spieler();
        // Remembered so the finally block can put the selection back for later tests.
        int vorher = sp.getInventory().getSelectedSlot();
        // Slots 7 and 8 hold different items, so the test can show that the probe line appears for
        // one selection (8) and not for the other (7).
        sp.getInventory().setItem(7, new ItemStack(Items.BREAD));
        sp.getInventory().setItem(8, new ItemStack(Items.STICK));
        // Ohne Takt dazwischen: bis zur naechsten Eingabe ist das Inventar beim Klienten.
        try {
            Spiel.eingabe("hotbar 8");
            assertTrue(Spiel.eingabe("tooltip").contains("[Tooltip] Probe-Zeile von Spieler"));
            // The server-side selection already matches the client's choice, without a tick in
            // between.
            assertEquals(8, sp.getInventory().getSelectedSlot());
            Spiel.eingabe("hotbar 7");
            assertFalse(Spiel.eingabe("tooltip").contains("Probe-Zeile"));
        } finally {
            // Restored through the same client command, so the client and server selections go
            // back together.
            Spiel.eingabe("hotbar " + vorher);
        }
    }

    /** Das Menue, das der Server oeffnet, oeffnet beim Klienten den Bildschirm, den butcher dafuer anmeldet. */
    @Test
    void fleischwolfOeffnetSeinenBildschirmMitDenPlaetzen() {
        Spiel.eingabe("setblock 10700 64 0 b7_butcher:meat_grinder");
        // The output of the use command is kept, because the slot layout line is printed when the
        // screen opens.
        String auf = Spiel.eingabe("use 10700 64 0");
        try {
            assertInstanceOf(MeatGrinderScreen.class, Minecraft.getInstance().gui.screen());
            // Slots 5 to 40 are 40 - 5 + 1 = 36 inventory slots, which follow the five menu slots
            // 0 to 4.
            assertTrue(auf.contains("[Bildschirm] Plaetze 0-4: Menue, 5-40: Inventar"), auf);
        } finally {
            // Closing before removing the block leaves neither a screen nor a grinder behind; the
            // assertion after the finally block confirms the close worked.
            Spiel.eingabe("close");
            Spiel.eingabe("setblock 10700 64 0 minecraft:air");
        }
        assertNull(Minecraft.getInstance().gui.screen());
    }

    @Test
    void maustasteVorUndNachNurImSpielfensterUndNichtAbgebrochen() throws Exception {
        Spiel.starter();
        // onButton is not public, so reflection with setAccessible is needed to call it the way
        // the window system would.
        Method taste = MouseHandler.class.getDeclaredMethod("onButton", long.class, MouseButtonInfo.class, int.class);
        taste.setAccessible(true);
        MouseHandler maus = Minecraft.getInstance().mouseHandler;
        // Native handle of the game window; handle + 1 below stands for an event from some other
        // window.
        long fenster = Minecraft.getInstance().getWindow().handle();
        int ab = ProbeKlient.SPUR.size();
        // A press in the game window is expected to add both "maus vor" and "maus nach".
        taste.invoke(maus, fenster, new MouseButtonInfo(), 1);
        // A press for a different window is expected to add nothing to the trace.
        taste.invoke(maus, fenster + 1, new MouseButtonInfo(), 1);
        // Static flag on ProbeKlient; resetting it in finally keeps the cancellation from reaching
        // later clicks.
        ProbeKlient.mausAbbrechen = true;
        try {
            taste.invoke(maus, fenster, new MouseButtonInfo(), 1);
        } finally {
            ProbeKlient.mausAbbrechen = false;
        }
        // Three presses give three entries: a full pair for the first, nothing for the foreign
        // window, and only the pre entry for the cancelled one.
        assertEquals(List.of("maus vor", "maus nach", "maus vor"), seit(ab));
    }

    /** Der Konfigurationsbildschirm der Mod listet ihre Werte; ein geaenderter wirkt wie eine bearbeitete Datei. */
    @Test
    void konfigBildschirmAendertWertWieDieDatei() throws Exception {
        // Group 1 captures the row index, group 2 the text from after "klassen.stein = " up to and
        // including "masse=", and group 3 everything after "2.0". For a row ending
        // "masse=2.0;material=stein", group 2 ends with "masse=" and group 3 is ";material=stein",
        // so the row can be rebuilt with only the mass replaced.
        Matcher stein = Pattern.compile("\\[Bildschirm\\] (\\d+): klassen\\.stein = (.*masse=)2\\.0(;.*)").matcher(Spiel.eingabe("config b7_physik"));
        assertTrue(stein.find());
        // "screen" prints the open screen again, so the index of the Done button can be found.
        Matcher fertig = Pattern.compile("\\[Bildschirm\\] (\\d+): \\[Done\\]").matcher(Spiel.eingabe("screen"));
        assertTrue(fertig.find());
        try {
            // Sends the rebuilt row with 5.0 to its index, then presses Done so the edit takes
            // effect.
            Spiel.eingabe("screen " + stein.group(1) + " " + stein.group(2) + "5.0" + stein.group(3));
            Spiel.eingabe("screen " + fertig.group(1));
            assertEquals(5.0, PhysikRules.throwClassById("stein").mass());
            // The edit is visible at once through PhysikRules and is also written to the local
            // toml file.
            assertTrue(Files.readString(FabricLoader.getInstance().getConfigDir().resolve("b7_physik-local.toml")).contains("masse=5.0;material=stein"));
        } finally {
            Spiel.eingabe("config b7_physik");
            // Writes 2.0 back the same way even if an assertion failed, so the shared rules keep
            // the value the other tests expect.
            Spiel.eingabe("screen " + stein.group(1) + " " + stein.group(2) + "2.0" + stein.group(3));
            Spiel.eingabe("screen " + fertig.group(1));
        }
        assertEquals(2.0, PhysikRules.throwClassById("stein").mass());
    }

    /** Die Sprache laedt mit den Ressourcen des Klienten; das Handbuch oeffnet sich mit seinen Seiten. */
    @Test
    void handbuchOeffnetSichMitSeinenSeiten() {
        ServerPlayer sp = Spiel.starter().spieler();
        ItemStack vorher = sp.getMainHandItem();
        sp.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.parse("b7_butcher:handbook"))));
        try {
            Spiel.eingabe("tick 1");
            String buch = Spiel.eingabe("useitem");
            // The English title in the output shows that the client's language resources were
            // loaded.
            assertTrue(buch.contains("[Bildschirm] Seite 1 von ") && buch.contains("[Bildschirm] The Butcher's Handbook"), buch);
            // Pressing entry 1 moves the book from page 1 to page 2.
            assertTrue(Spiel.eingabe("screen 1").contains("[Bildschirm] Seite 2 von "));
        } finally {
            Spiel.eingabe("screen 2");
            sp.setItemInHand(InteractionHand.MAIN_HAND, vorher);
        }
    }

    /**
     * Returns a view of SPUR from index ab to its current end; assertEquals then compares it
     * element by element with a List.of.
     */
    private static List<String> seit(int ab) {
        return ProbeKlient.SPUR.subList(ab, ProbeKlient.SPUR.size());
    }
}

/*
 * Checks placement of furniture models through the console-driven game in Spiel. Each test puts
 * five items of one block in the player's main hand, builds stone around a target cell with
 * setblock, and issues "use" on the block below that cell. The result is then read back through
 * "block" queries, the refusal text in the output and the static PlaceGuard counters. The before
 * and after hooks keep the main hand unchanged for other tests in the same JVM. The rotation set
 * by /b7platzieren drehen persists between tests, so any test that changes it sets it back to 0 in
 * a finally block.
 */
package de.calsator.neofab;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.calsator.platzieren.api.PlatzierenApi;
import de.calsator.platzieren.server.PlaceGuard;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** platzieren durch den Starter mit den Moebeln des b7-deko-Stand-ins; Stellen bei x 6000–6099. */
class PlatzierenTest {

    /** Die Haupthand des Spielers vor dem Test; danach wieder hergestellt. */
    private ItemStack vorher;

    /**
     * Saves the main-hand stack before halten replaces it, so handZurueck can put it back after
     * the test.
     */
    @BeforeEach
    void handMerken() {
        vorher = Spiel.starter().spieler().getMainHandItem();
    }

    @AfterEach
    void handZurueck() {
        Spiel.starter().spieler().setItemInHand(InteractionHand.MAIN_HAND, vorher);
    }

    /** Ein Modell, das in einen Nachbarn ragen wuerde, wird verweigert und der Stapel bleibt voll; ein passendes steht. */
    @Test
    void modellImNachbarnWirdVerweigertUndZurueckgenommenPassendesSteht() {
        // The stack object is kept because placing shrinks this same stack, which lets its count
        // show whether an item was used up.
        ItemStack stapel = halten(item("b7_deko:sofa"));
        // PlaceGuard.checks and refused are static totals shared with every other test, so only
        // the change from these starting values is asserted.
        long pruefungen = PlaceGuard.checks, verweigert = PlaceGuard.refused;
        // The stone at y 63 is the support, and "use" on it targets the cell above, at 6000 64 0;
        // the stone at 6001 64 0 fills the eastern neighbour that the unrotated sofa would reach
        // into.
        Spiel.eingabe("setblock 6000 63 0 minecraft:stone");
        Spiel.eingabe("setblock 6001 64 0 minecraft:stone");
        String aus = Spiel.eingabe("use 6000 63 0");
        assertTrue(aus.contains("[Aktionsleiste] No room: the model would stick into") && aus.contains("FAIL"), aus);
        assertTrue(welt(6000, 64, 0).contains("air"));
        // A refused placement leaves all five items in the stack.
        assertEquals(5, stapel.getCount());
        // Ostwaerts frei: steht; 4 px in den Stein darunter liegen innerhalb der Auflage, es wird nicht angehoben.
        Spiel.eingabe("setblock 6010 63 0 minecraft:stone");
        // At 6010 the eastern neighbour at 6011 64 0 is empty, so the same model fits.
        Spiel.eingabe("use 6010 63 0");
        assertTrue(welt(6010, 64, 0).contains("sofa"));
        assertEquals(4, stapel.getCount());
        // Two "use" calls produce two checks, and only the first of them is refused.
        assertEquals(pruefungen + 2, PlaceGuard.checks);
        assertEquals(verweigert + 1, PlaceGuard.refused);
    }

    /** /b7platzieren drehen dreht den naechsten Block samt Modell; ohne Block in der Hand gibt es nichts zu drehen. */
    @Test
    void drehenDrehtDenNaechstenBlockSamtModell() {
        Item seite = halten(item("b7_deko:sofa")).getItem();
        try {
            // The argument counts quarter turns; 4 is rejected while 0 to 3 are accepted elsewhere
            // in this class.
            assertTrue(Spiel.eingabe("/b7platzieren drehen 4").contains("[Fehler]"));
            assertTrue(Spiel.eingabe("/b7platzieren drehen 1").contains("B7PLATZ drehen 1"));
            // Ungedreht ragte das Modell in den Stein im Osten; nach Osten gerichtet ragt es nach Sueden.
            Spiel.eingabe("setblock 6020 63 0 minecraft:stone");
            Spiel.eingabe("setblock 6021 64 0 minecraft:stone");
            Spiel.eingabe("use 6020 63 0");
            // After one quarter turn the placed state faces EAST. The match is case-sensitive
            // because welt here does not lower-case the output.
            assertTrue(welt(6020, 64, 0).contains("sofa}[facing=EAST]"));
            // Ohne Block in der Hand gibt es nichts zu drehen.
            halten(Items.STICK);
            assertTrue(Spiel.eingabe("/b7platzieren drehen 2").contains("Kein platzierbarer Block"));
        } finally {
            // The sofa goes back in hand before the reset, because drehen with a non-placeable
            // item in hand only answers "Kein platzierbarer Block" and would not reset anything.
            halten(seite);
            Spiel.eingabe("/b7platzieren drehen 0");
        }
    }

    /** /b7platzieren status nennt die Zaehler der Pruefungen und Verweigerungen. */
    @Test
    void statusNenntDieZaehler() {
        String aus = Spiel.eingabe("/b7platzieren status");
        // The expected text is built from the live static counters, so it matches however many
        // checks earlier tests in the JVM performed.
        assertTrue(aus.contains("B7PLATZ status checks=" + PlaceGuard.checks + " refused=" + PlaceGuard.refused), aus);
        assertTrue(aus.contains(" states="), aus);
    }

    /** Ein Modell, das unter die Zelle ragt, wird um einen Block angehoben. */
    @Test
    void modellUnterDerZelleWirdAngehoben() {
        // Only the support is set, so the cell above the target is free and the lift can happen.
        halten(item("b7_deko:standuhr"));
        Spiel.eingabe("setblock 6030 63 0 minecraft:stone");
        Spiel.eingabe("use 6030 63 0");
        assertTrue(welt(6030, 64, 0).contains("air"));
        // The cell at y 64 stays air and the clock stands one block higher, at y 65.
        assertTrue(welt(6030, 65, 0).contains("standuhr"));
    }

    /** Weitere Regeln zum Verweigern und Anheben: Auflage, Rueckwaertspruefung, Anheben nur mit Platz. */
    @Test
    void auflageErlaubtTiefeNachUntenNachbarRagtHereinDeckeVerhindertAnheben() {
        // Fahrzeuge aus dem Katalog von b7-decor duerfen ineinander ragen.
        halten(item("b7_decor:autowrack"));
        // The neighbour at 6041 64 0 is itself an autowrack, so the models overlap and placement
        // is still allowed.
        Spiel.eingabe("setblock 6040 63 0 minecraft:stone");
        Spiel.eingabe("setblock 6041 64 0 b7_decor:autowrack");
        Spiel.eingabe("use 6040 63 0");
        assertTrue(welt(6040, 64, 0).contains("autowrack"));
        // Rueckwaerts: das Modell des Nachbarn im Westen ragt 8 px in die neue Stelle.
        halten(item("b7_deko:sofa"));
        // Here the existing sofa stands west of the target at 6050 64 0, so the refusal comes from
        // checking the neighbour's model, not the new one.
        Spiel.eingabe("setblock 6051 63 0 minecraft:stone");
        Spiel.eingabe("setblock 6050 64 0 b7_deko:sofa");
        String aus = Spiel.eingabe("use 6051 63 0");
        assertTrue(aus.contains("reaches into this spot"), aus);
        assertTrue(welt(6051, 64, 0).contains("air"));
        // Mit Decke kein Anheben; ein ganzer Block in den Boden ist mehr als die Auflage.
        halten(item("b7_deko:standuhr"));
        Spiel.eingabe("setblock 6060 63 0 minecraft:stone");
        // A stone at 6060 65 0 fills the cell the clock would be lifted into, so placement is
        // refused instead of lifted.
        Spiel.eingabe("setblock 6060 65 0 minecraft:stone");
        assertTrue(Spiel.eingabe("use 6060 63 0").contains("[Aktionsleiste]"));
        assertTrue(welt(6060, 64, 0).contains("air"));
    }

    /** PlatzierenApi nennt anderen Mods die Drehung des naechsten Blocks. */
    @Test
    void apiNenntDieDrehungFuerAndereMods() {
        ItemStack stapel = halten(item("b7_deko:sofa"));
        try {
            Spiel.eingabe("/b7platzieren drehen 3");
            // With three quarter turns set, yaw16Offset is 3 × 4 = 12, which means one quarter
            // turn counts as 4 units.
            assertEquals(3, PlatzierenApi.quarter(Spiel.starter().spieler(), stapel));
            assertEquals(12, PlatzierenApi.yaw16Offset(Spiel.starter().spieler(), stapel));
            assertTrue(PlatzierenApi.rotatable(stapel));
            assertFalse(PlatzierenApi.rotatable(new ItemStack(Items.STICK)));
        } finally {
            Spiel.eingabe("/b7platzieren drehen 0");
        }
    }

    private static Item item(String id) { return BuiltInRegistries.ITEM.getValue(Identifier.parse(id)); }

    /** Legt fuenf Stueck in die Haupthand des Spielers. */
    private static ItemStack halten(Item item) {
        // Five items, so a successful placement shows up as a drop from 5 to 4.
        ItemStack stapel = new ItemStack(item, 5);
        Spiel.starter().spieler().setItemInHand(InteractionHand.MAIN_HAND, stapel);
        return stapel;
    }

    /**
     * Returns the raw console text of the "block" command without changing its case.
     */
    private static String welt(int x, int y, int z) {
        return Spiel.eingabe("block " + x + " " + y + " " + z);
    }
}

/*
 * Checks the game events posted by the mixins (attack and death, drops, block placement, entity
 * tick, jump, item toss, BLOCK_DESTROY) and the block entity onLoad call. ProbeHaken listens to
 * these events, appends one line per event to its static trace SPUR and can cancel events when its
 * abort flags are set. Each test sets up a scene at its own x coordinates, triggers it through
 * console commands or direct calls, and compares the trace and the world with the expected
 * outcome. The before hook resets ProbeHaken so traces and flags do not carry over between tests.
 */
package de.calsator.neofab;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.calsator.neofab.neoforge.event.VanillaGameEvent;
import de.calsator.neofab.probe.ProbeHaken;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Spielereignisse aus den Mixins (Tod, Beute, Setzen, Takt, Sprung, Wurf) und onLoad. Orte bei x=50..59. */
class SpielEreignisTest {

    /**
     * The same list object as ProbeHaken.SPUR, so clearing it here clears the recorded trace.
     */
    static final List<String> SPUR = ProbeHaken.SPUR;

    @BeforeEach
    void vorher() {
        // Needed because ProbeHaken's abort flags and schaden are static and are set by individual
        // tests.
        ProbeHaken.zuruecksetzen();
    }

    /** Ein Zombie mit einem Knochen auf dem Kopf, den ein Schlag mit 100 Schaden toetet. */
    private static LivingEntity todgeweiht(int x) {
        // The bone on the head makes the drop exactly one item, which gives "Beute 1" and one
        // ItemEntity.
        LivingEntity z = HakenTest.wesen(HakenTest.beschwoeren(x));
        z.setItemSlot(EquipmentSlot.HEAD, new ItemStack(Items.BONE));
        // The trace later shows the incoming damage of 1.0 being raised to 100.0, enough to kill
        // the zombie.
        ProbeHaken.schaden = 100;
        return z;
    }

    /**
     * Counts dropped items anywhere in the level within 2 blocks of the entity, since the squared
     * distance has to be under 4.
     */
    private static long beuteBei(Entity z) {
        long n = 0;
        for (Entity e : Spiel.starter().spieler().level().getAllEntities())
            if (e instanceof ItemEntity && e.distanceToSqr(z) < 4) n++;
        return n;
    }

    @Test
    void todPostetTodUndBeute() {
        LivingEntity z = todgeweiht(50);
        assertTrue(Spiel.eingabe("attack " + z.getId()).contains(", tot"));
        // The attack, damage, death and drop events must arrive in exactly this order.
        assertEquals(List.of("Angriff", "Kritisch false 1.0", "Eingang 1.0", "Pre", "Post 100.0", "Tod", "Beute 1"), SPUR);
        assertEquals(1, beuteBei(z));
    }

    @Test
    void abgebrochenBleibtBeuteAusUndTodAbgewendet() {
        LivingEntity z = todgeweiht(52);
        // With the drop event cancelled, the event is still posted last, but no item appears.
        ProbeHaken.beuteAb = true;
        Spiel.eingabe("attack " + z.getId());
        assertEquals("Beute 1", SPUR.get(SPUR.size() - 1));
        assertEquals(0, beuteBei(z));
        // Der abgebrochene Tod laesst das Wesen leben (der Hoerer heilt es) und wirft keine Beute.
        LivingEntity w = todgeweiht(54);
        ProbeHaken.todAb = true;
        SPUR.clear();
        // With death cancelled, the attack output never reports ", tot".
        assertFalse(Spiel.eingabe("attack " + w.getId()).contains(", tot"));
        assertEquals("Tod", SPUR.get(SPUR.size() - 1));
        assertEquals(0, beuteBei(w));
    }

    @Test
    void setzenPostetEntityPlaceEventAbbruchNimmtZurueck() {
        ServerPlayer sp = Spiel.starter().spieler();
        ItemStack vorher = sp.getMainHandItem();
        ItemStack steine = new ItemStack(Items.STONE, 2);
        sp.setItemInHand(InteractionHand.MAIN_HAND, steine);
        try {
            // The dirt at 56 70 5 is the support, and "use" on it places stone at 56 71 5.
            Spiel.eingabe("setblock 56 70 5 minecraft:dirt");
            ProbeHaken.setzenAb = true;
            Spiel.eingabe("use 56 70 5");
            assertTrue(Spiel.eingabe("block 56 71 5").contains("air"));
            // A cancelled placement leaves both stones in the stack.
            assertEquals(2, steine.getCount());
            ProbeHaken.setzenAb = false;
            Spiel.eingabe("use 56 70 5");
            assertTrue(Spiel.eingabe("block 56 71 5").contains("stone"));
            assertEquals(1, steine.getCount());
        } finally {
            sp.setItemInHand(InteractionHand.MAIN_HAND, vorher);
        }
        // Both attempts posted the event for the same position, the cancelled one included.
        assertEquals(List.of("Setzen 56, 71, 5", "Setzen 56, 71, 5"), SPUR);
    }

    @Test
    void taktPostetEntityTickEventAbbruchUeberspringtTakt() {
        LivingEntity z = HakenTest.wesen(HakenTest.beschwoeren(57));
        // hurtTime counts down during an entity tick, so going from 5 to 4 shows that the tick
        // ran.
        z.hurtTime = 5;
        // Makes the jump event show up during the tick.
        z.setJumping(true);
        Spiel.eingabe("tick 1");
        assertEquals("Takt vor", SPUR.get(0));
        // containsAll, because only "Takt vor" has a fixed position in the trace.
        assertTrue(SPUR.containsAll(List.of("Sprung", "Takt nach")), SPUR.toString());
        assertEquals(4, z.hurtTime);
        ProbeHaken.taktAb = true;
        SPUR.clear();
        Spiel.eingabe("tick 1");
        // A cancelled tick posts only the pre-event, and hurtTime stays at 4.
        assertEquals(List.of("Takt vor"), SPUR);
        assertEquals(4, z.hurtTime);
    }

    @Test
    void geladeneBlockEntityBekommtOnLoad() {
        Spiel.eingabe("setblock 58 70 5 b7_probe:haken_kiste");
        assertEquals(List.of("Geladen 58, 70, 5"), SPUR);
    }

    @Test
    void wurfPostetItemTossEventAbbruchNimmtItemZurueck() {
        ServerPlayer sp = Spiel.starter().spieler();
        ItemEntity geworfen = sp.drop(new ItemStack(Items.STICK), false);
        assertTrue(geworfen.isAlive());
        // The first toss is allowed and returns a live entity, which is removed again.
        geworfen.discard();
        ProbeHaken.wurfAb = true;
        // A cancelled toss returns null instead of an entity.
        assertNull(sp.drop(new ItemStack(Items.BREAD), false));
        assertEquals(List.of("Wurf 1 minecraft:stick", "Wurf 1 minecraft:bread"), SPUR);
    }

    /** Ein abgebauter Block meldet das Spiel-Ereignis BLOCK_DESTROY mit dem Spieler als Verursacher. */
    @Test
    void abbauMeldetSpielEreignis() {
        ServerPlayer sp = Spiel.starter().spieler();
        List<String> ereignisse = new java.util.concurrent.CopyOnWriteArrayList<>();
        // The filter on x 58.5, the centre of block column 58, ignores events from anywhere else
        // in the shared world.
        Bus.GLOBAL.addListener(VanillaGameEvent.class, e -> {
            if (e.getEventPosition().x == 58.5) ereignisse.add(e.getVanillaEvent().value().name() + " "
                    + (e.getCause() == sp));
        });
        // Creative mode lets a single attack break the stone, and the finally block puts survival
        // back.
        sp.setGameMode(GameType.CREATIVE);
        try {
            Spiel.eingabe("setblock 58 70 5 minecraft:stone");
            Spiel.eingabe("attack 58 70 5");
        } finally {
            sp.setGameMode(GameType.SURVIVAL);
        }
        // The event name is read as "block_destroy", and true means the player was the cause.
        assertEquals(List.of("block_destroy true"), ereignisse);
    }
}

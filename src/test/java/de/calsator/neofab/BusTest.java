/*
 * Unit tests of Bus on its own, without a server. Each test registers listeners for two local
 * event classes, posts events and compares the list spur that the listeners wrote to. JUnit makes
 * a new instance for every test method, so bus and spur start empty each time. STATISCH is static,
 * so the test that uses it clears it itself. Abbrechbar extends Basis, so one post reaches
 * listeners of both classes.
 */
package de.calsator.neofab;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.calsator.neofab.bus.api.Event;
import de.calsator.neofab.bus.api.EventPriority;
import de.calsator.neofab.bus.api.ICancellableEvent;
import de.calsator.neofab.bus.api.SubscribeEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Prioritaeten, Abbruch, receiveCanceled, Oberklassen-Hoerer und @SubscribeEvent. */
class BusTest {

    static class Basis extends Event {}

    /**
     * Both a Basis and cancellable, which lets one post test the cancel rule and listeners of the
     * superclass.
     */
    static class Abbrechbar extends Basis implements ICancellableEvent {}

    private final Bus bus = new Bus();
    private final List<String> spur = new ArrayList<>();

    @Test
    void prioritaetDannAnmeldereihenfolge() {
        bus.addListener(EventPriority.LOW, false, Basis.class, e -> spur.add("low"));
        bus.addListener(Basis.class, e -> spur.add("normal1"));
        bus.addListener(EventPriority.HIGHEST, false, Basis.class, e -> spur.add("highest"));
        bus.addListener(Basis.class, e -> spur.add("normal2"));
        bus.post(new Basis());
        // Priority decides first. Within NORMAL, normal1 and normal2 run in the order they were
        // added.
        assertEquals(List.of("highest", "normal1", "normal2", "low"), spur);
    }

    @Test
    void abbruchErreichtNurReceiveCanceled() {
        // Cancels at HIGH, before the NORMAL listener gets its turn.
        bus.addListener(EventPriority.HIGH, false, Abbrechbar.class, e -> e.setCanceled(true));
        bus.addListener(Abbrechbar.class, e -> spur.add("uebersprungen"));
        bus.addListener(EventPriority.LOW, true, Abbrechbar.class, e -> spur.add("empfangen"));
        // post returns the event it delivered, so its cancel state can be read afterwards.
        assertTrue(bus.post(new Abbrechbar()).isCanceled());
        // Only the LOW listener that asked for cancelled events still ran.
        assertEquals(List.of("empfangen"), spur);
    }

    @Test
    void oberklassenHoererHoertUnterklassenNichtUmgekehrt() {
        bus.addListener(Basis.class, e -> spur.add("basis:" + e.getClass().getSimpleName()));
        bus.addListener(Abbrechbar.class, e -> spur.add("abbrechbar"));
        bus.post(new Abbrechbar());
        bus.post(new Basis());
        // The Abbrechbar post reaches the Basis listener, under the subclass name, and then its
        // own listener. The Basis post does not reach the Abbrechbar listener.
        assertEquals(List.of("basis:Abbrechbar", "abbrechbar", "basis:Basis"), spur);
    }

    @Test
    void fehlerEinesHoerersHaeltDieAnderenNichtAuf() {
        // The higher-priority listener throws; post must still return normally and the next
        // listener must still run.
        bus.addListener(EventPriority.HIGH, false, Basis.class, e -> { throw new IllegalStateException("kaputt"); });
        bus.addListener(Basis.class, e -> spur.add("weiter"));
        bus.post(new Basis());
        assertEquals(List.of("weiter"), spur);
    }

    /**
     * Static because the static subscriber can only reach static state. It outlives each test
     * instance and so is cleared by hand.
     */
    static final List<String> STATISCH = new ArrayList<>();

    static class Abonnent {
        final List<String> spur = new ArrayList<>();

        @SubscribeEvent
        static void statisch(Basis e) { STATISCH.add("statisch"); }

        /**
         * Cancels at the highest priority: danach does not take cancelled events and is skipped,
         * while zuletzt takes them and runs.
         */
        @SubscribeEvent(priority = EventPriority.HIGHEST, receiveCanceled = true)
        void zuerst(Abbrechbar e) { spur.add("zuerst"); e.setCanceled(true); }

        @SubscribeEvent
        void danach(Abbrechbar e) { spur.add("danach"); }

        @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
        void zuletzt(Abbrechbar e) { spur.add("zuletzt"); }
    }

    @Test
    void subscribeEventNachKlasseUndObjekt() {
        STATISCH.clear();
        bus.register(Abonnent.class);
        Abonnent objekt = new Abonnent();
        bus.register(objekt);
        bus.post(new Basis());
        // The Abbrechbar post is also a Basis, but zuerst cancels it before the NORMAL static
        // listener. So STATISCH only gets the entry from the first post.
        bus.post(new Abbrechbar());
        // Die Klasse meldet nur statische Methoden an, das Objekt nur seine Instanzmethoden.
        assertEquals(List.of("statisch"), STATISCH);
        assertEquals(List.of("zuerst", "zuletzt"), objekt.spur);
    }
}

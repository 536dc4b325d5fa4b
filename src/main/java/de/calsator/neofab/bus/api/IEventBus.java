package de.calsator.neofab.bus.api;

import java.util.function.Consumer;

/**
 * Der Ereignisbus: Hörer anmelden und Ereignisse versenden.
 */
public interface IEventBus {

    <T extends Event> void addListener(Consumer<T> hörer);

    <T extends Event> void addListener(EventPriority prio, Consumer<T> hörer);

    <T extends Event> void addListener(EventPriority prio, boolean empfängt, Consumer<T> hörer);

    <T extends Event> void addListener(Class<T> typ, Consumer<T> hörer);

    <T extends Event> void addListener(EventPriority prio, boolean empfängt, Class<T> typ, Consumer<T> hörer);

    /**
     * A bus that does not override unregister keeps every listener it registers here.
     */
    void register(Object ziel);

    /**
     * Hörer abmelden; standardmäßig ohne Wirkung.
     */
    default void unregister(Object ziel) {
    }

    /** Hörer für einen Ereignistyp mit Priorität, ohne abgebrochene Ereignisse zu empfangen. */
    default <T extends Event> void addListener(EventPriority prio, Class<T> typ,
                                               Consumer<T> hörer) {
        // The boolean is always false here, so implementations only need the five-argument
        // overload for this default.
        addListener(prio, false, typ, hörer);
    }

    /** Versendet das Ereignis und liefert es zurück. */
    <T extends Event> T post(T ereignis);
}

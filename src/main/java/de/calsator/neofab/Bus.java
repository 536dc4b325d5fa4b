/*
 * Dispatches events to listeners registered per event class, either directly with a consumer or by
 * scanning annotated methods. Registration goes through add, which appends a listener with a
 * running sequence number and empties the cache. post asks aufloesen for the sorted listeners of
 * the event's runtime class, walking up its superclass chain and caching the result. Exceptions
 * thrown by a listener are caught per listener and reported through fehler, so the remaining
 * listeners still run.
 */
package de.calsator.neofab;

import de.calsator.neofab.bus.api.Event;
import de.calsator.neofab.bus.api.EventPriority;
import de.calsator.neofab.bus.api.IEventBus;
import de.calsator.neofab.bus.api.SubscribeEvent;

import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Ereignisbus: post(Event), Prioritaeten (HIGHEST zuerst), receiveCanceled und Klassen-Aufloesung
 *  (ein Listener hoert seine Klasse UND Unterklassen). */
public final class Bus implements IEventBus {
    static final Logger LOG = LoggerFactory.getLogger("B7NeoFab");

    public static final Bus GLOBAL = new Bus();

    /**
     * nr is the registration sequence number, used to break ties between listeners of equal
     * priority.
     */
    private record Lauscher(Consumer<Event> c, int prio, boolean canceled, long nr) {}

    private final Map<Class<?>, List<Lauscher>> listeners = new ConcurrentHashMap<>();
    /** Sortierte Listener je Ereignisklasse; wird bei jedem add geleert. */
    private final Map<Class<?>, Lauscher[]> cache = new ConcurrentHashMap<>();
    /**
     * Only incremented inside the synchronized add, so each listener gets a distinct number.
     */
    private long nr;
    private static final Lauscher[] LEER = new Lauscher[0];

    private synchronized void add(Class<?> typ, EventPriority prio, boolean receiveCanceled, Consumer<?> c) {
        listeners.computeIfAbsent(typ, k -> new ArrayList<>())
                .add(new Lauscher((Consumer<Event>)c, prio.ordinal(), receiveCanceled, nr++));
        // Clearing the whole cache is needed because a listener on a superclass also changes the
        // cached arrays of every subclass.
        cache.clear();
    }

    /**
     * Also true when the only listeners are registered on a superclass of typ.
     */
    public boolean hat(Class<?> typ) { return aufloesen(typ).length > 0; }

    /** Sammelt die Listener der Klasse und ihrer Oberklassen und legt sie im Cache ab. */
    private Lauscher[] aufloesen(Class<?> typ) {
        Lauscher[] sortiert = cache.get(typ);
        if (sortiert != null) return sortiert;
        synchronized (this) {
            List<Lauscher> gesammelt = new ArrayList<>();
            // Follows only superclasses, not interfaces, and stops before Object.
            for (Class<?> cur = typ; cur != null && cur != Object.class; cur = cur.getSuperclass()) {
                List<Lauscher> eigene = listeners.get(cur);
                if (eigene != null) gesammelt.addAll(eigene);
            }
            // stabil: Prioritaet, dann Anmelde-Reihenfolge
            gesammelt.sort(Comparator.comparingInt(Lauscher::prio).thenComparingLong(Lauscher::nr));
            // An empty result shares the static empty array.
            sortiert = gesammelt.isEmpty() ? LEER : gesammelt.toArray(LEER);
            cache.put(typ, sortiert);
            return sortiert;
        }
    }

    @Override
    public <T extends Event> T post(T event) {
        for (Lauscher l : aufloesen(event.getClass())) {
            // Checked before each listener, so a listener that cancels the event stops all later
            // listeners that lack receiveCanceled.
            if (event.isCanceled() && !l.canceled) continue; // abgebrochene Ereignisse nur an receiveCanceled-Listener
            // Catching per listener means one failing listener never stops the remaining ones.
            try { l.c.accept(event); } catch (RuntimeException | LinkageError e) { fehler(event, e); }
        }
        return event;
    }

    // ----- Anmelden (IEventBus) -----

    /** Listener ohne Ereignisklasse werden nicht unterstuetzt. */
    @Override
    public <T extends Event> void addListener(java.util.function.Consumer<T> c) {
        throw new IllegalStateException("addListener ohne Typ (Umbau fehlt)");
    }

    @Override
    public <T extends Event> void addListener(EventPriority prio, Consumer<T> c) { addListener(c); }
    @Override
    public <T extends Event> void addListener(EventPriority prio, boolean empfangen, Consumer<T> c) { addListener(c); }

    @Override @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Class<T> art, Consumer<T> c) {
        add(art, EventPriority.NORMAL, false, c);
    }

    @Override @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(EventPriority prio, boolean empfangen, Class<T> art, Consumer<T> c) {
        add(art, prio, empfangen, c);
    }

    /** Meldet alle @SubscribeEvent-Methoden mit einem Ereignis-Parameter an: bei einer Klasse die statischen,
     *  sonst die Instanzmethoden des uebergebenen Objekts. */
    @Override
    public void register(Object objekt) {
        // Passing a Class selects its static methods; any other object selects its instance
        // methods.
        boolean statisch = objekt instanceof Class<?>;
        Class<?> klasse = statisch ? (Class<?>)objekt : objekt.getClass();
        for (java.lang.reflect.Method m : klasse.getDeclaredMethods()) {
            SubscribeEvent a = m.getAnnotation(SubscribeEvent.class);
            // Skips methods without the annotation, of the wrong static kind, or with other than
            // one parameter.
            if (a == null || Modifier.isStatic(m.getModifiers()) != statisch || m.getParameterCount() != 1) continue;
            Class<?> art = m.getParameterTypes()[0];
            // The parameter type becomes the event class the listener is keyed on.
            if (!Event.class.isAssignableFrom(art)) continue;
            m.setAccessible(true);
            Object ziel = statisch ? null : objekt;
            add(art, a.priority(), a.receiveCanceled(), (Consumer<Event>)ereignis -> {
                try { m.invoke(ziel, ereignis); }
                catch (java.lang.reflect.InvocationTargetException e) {
                    // A runtime cause is rethrown as is; any other cause, Error included, is
                    // wrapped so post's catch reports it.
                    throw e.getCause() instanceof RuntimeException re ? re : new RuntimeException(e.getCause());
                } catch (IllegalAccessException e) { throw new RuntimeException(e); }
            });
        }
    }

    // ----- Fehler -----

    /** Drosselt wiederholte Fehler: je Fundstelle die ersten drei mit Stacktrace, danach jeder tausendste. */
    private static final java.util.concurrent.ConcurrentHashMap<String, java.util.concurrent.atomic.AtomicInteger>
            FEHLERZAHL = new java.util.concurrent.ConcurrentHashMap<>();

    private static void fehler(Event ereignis, Throwable e) {
        // The key combines event class, exception class and top stack frame, so identical failures
        // share one counter.
        String fundstelle = ereignis.getClass().getName() + "|" + e.getClass().getName() + "|"
                + (e.getStackTrace().length > 0 ? e.getStackTrace()[0] : "");
        int n = FEHLERZAHL.computeIfAbsent(fundstelle, k -> new java.util.concurrent.atomic.AtomicInteger()).incrementAndGet();
        // Calls 1 to 3 log the full stack trace; calls 4 to 999 are silent, and call 1000, 2000
        // and so on log the count and message only.
        if (n <= 3) LOG.error("Fehler in Ereignis {}", ereignis.getClass().getName(), e);
        else if (n % 1000 == 0)
            LOG.error("Fehler in Ereignis {} ({}x): {}", ereignis.getClass().getName(), n, e.toString());
    }
}

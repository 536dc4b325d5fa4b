// Stand-in for Fabric API: net.fabricmc.fabric.api.event.EventFactory (array-backed events).
package net.fabricmc.fabric.api.event;

import java.lang.reflect.Array;
import java.util.function.Function;

/** Baut Events, deren Aufrufer aus dem aktuellen Zuhoerer-Feld neu erzeugt wird. */
public final class EventFactory {
    private EventFactory() {}

    /** invokerFactory bekommt das Feld aller Zuhoerer und liefert den Aufrufer. */
    public static <T> Event<T> createArrayBacked(Class<? super T> type, Function<T[], T> invokerFactory) {
        return new ArrayBacked<>(type, invokerFactory);
    }

    /** Wie oben; ohne Zuhoerer ist emptyInvoker der Aufrufer. */
    public static <T> Event<T> createArrayBacked(Class<T> type, T emptyInvoker, Function<T[], T> invokerFactory) {
        // Here a single listener still goes through invokerFactory, while Fabric's version of this
        // overload returns that one listener directly as the invoker.
        return createArrayBacked(type, listeners -> listeners.length == 0 ? emptyInvoker : invokerFactory.apply(listeners));
    }

    static final class ArrayBacked<T> extends Event<T> {
        private final Function<T[], T> factory;
        private T[] listeners;

        @SuppressWarnings("unchecked")
        ArrayBacked(Class<? super T> type, Function<T[], T> factory) {
            this.factory = factory;
            this.listeners = (T[]) Array.newInstance(type, 0);
            this.invoker = factory.apply(listeners);
        }

        @Override
        public synchronized void register(T listener) {
            if (listener == null) throw new NullPointerException("listener");
            T[] neu = java.util.Arrays.copyOf(listeners, listeners.length + 1);
            neu[listeners.length] = listener;
            listeners = neu;
            invoker = factory.apply(neu);
        }
    }
}

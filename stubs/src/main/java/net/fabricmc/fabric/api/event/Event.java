// Stand-in for Fabric API: net.fabricmc.fabric.api.event.Event (listener list with an invoker that calls them all).
package net.fabricmc.fabric.api.event;

/** Ein Event: Zuhoerer eintragen, {@link #invoker()} ruft alle der Reihe nach auf. */
public abstract class Event<T> {
    protected volatile T invoker;

    /** Der Aufrufer, der alle eingetragenen Zuhoerer in Eintragsreihenfolge ruft. */
    public final T invoker() {
        return invoker;
    }

    /**
     * Only the default phase exists in this stub; Fabric's Event also offers phased registration
     * and phase ordering.
     */
    public abstract void register(T listener);
}

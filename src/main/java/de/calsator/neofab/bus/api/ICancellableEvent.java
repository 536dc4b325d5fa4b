package de.calsator.neofab.bus.api;

/**
 * Ein abbrechbares Ereignis: Mods prüfen (isCanceled) oder beenden (setCanceled) seine Handlung.
 */
public interface ICancellableEvent {

    /**
     * The cast throws ClassCastException unless the implementing class also extends Event.
     */
    default void setCanceled(boolean abbrechen) {
        ((Event) this).setCanceled(abbrechen);
    }

    default boolean isCanceled() {
        return ((Event) this).isCanceled();
    }
}

/*
 * Base class that carries one cancel flag, which posting code reads back after the listeners have
 * run. setCanceled works the same way on every subclass.
 */
package de.calsator.neofab.bus.api;

/**
 * Grundklasse aller Ereignisse auf dem {@link IEventBus}. Abbrechbar sind nur Ereignisse, die
 * {@link ICancellableEvent} tragen; der Bus liest den Zustand über {@link #isCanceled()}.
 */
public abstract class Event {

    private boolean abgebrochen;

    public boolean isCanceled() {
        return abgebrochen;
    }

    public void setCanceled(boolean abbrechen) {
        this.abgebrochen = abbrechen;
    }
}

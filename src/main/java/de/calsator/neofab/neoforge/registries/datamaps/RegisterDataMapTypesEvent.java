package de.calsator.neofab.neoforge.registries.datamaps;

import de.calsator.neofab.DatenKarten;
import de.calsator.neofab.bus.api.Event;

/**
 * Event that fires to register data map types.
 */
public class RegisterDataMapTypesEvent extends Event {

    /**
     * Forwards directly to DatenKarten.registrieren; the event itself keeps no state.
     */
    public <T, R> void register(DataMapType<R, T> type) {
        DatenKarten.registrieren(type);
    }
}

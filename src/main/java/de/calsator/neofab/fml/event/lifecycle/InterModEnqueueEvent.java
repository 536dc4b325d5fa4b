package de.calsator.neofab.fml.event.lifecycle;

import de.calsator.neofab.fml.DeferredWorkQueue;
import de.calsator.neofab.fml.ModContainer;

/**
 * Event fuer Inter-Mod-Kommunikation: Mods legen hier Nachrichten fuer andere
 * Mods ab.
 */
public class InterModEnqueueEvent extends ParallelDispatchEvent {

    /** Leere Instanz ohne Container und Queue. */
    public InterModEnqueueEvent() {
        // Delegates with a null container and a null queue, for callers that have neither.
        this(null, null);
    }

    public InterModEnqueueEvent(ModContainer mod, DeferredWorkQueue queue) {
        super(mod, queue);
    }
}

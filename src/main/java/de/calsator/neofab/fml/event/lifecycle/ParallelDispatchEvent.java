/*
 * Event built with one mod container and one work queue, both kept in final fields.
 */
package de.calsator.neofab.fml.event.lifecycle;

import de.calsator.neofab.bus.api.Event;
import de.calsator.neofab.fml.DeferredWorkQueue;
import de.calsator.neofab.fml.ModContainer;

/** Lebenszyklus-Event, das je Mod mit dessen Container und Arbeits-Queue verteilt wird. */
public class ParallelDispatchEvent extends Event {

    private final ModContainer mod;
    private final DeferredWorkQueue queue;

    /**
     * Neither argument is checked for null.
     */
    public ParallelDispatchEvent(ModContainer mod, DeferredWorkQueue queue) {
        this.mod = mod;
        this.queue = queue;
    }
}

package de.calsator.neofab.neoforge.common;

import de.calsator.neofab.Bus;
import de.calsator.neofab.bus.api.IEventBus;

/**
 * Der globale Ereignis-Bus, entsprechend NeoForges {@code NeoForge.EVENT_BUS}.
 */
public final class NeoForge {
    
    /**
     * The same instance as Bus.GLOBAL, so listeners registered here receive every event
     * CommonHooks posts.
     */
    public static final IEventBus EVENT_BUS = Bus.GLOBAL;
    
    private NeoForge() {}
}

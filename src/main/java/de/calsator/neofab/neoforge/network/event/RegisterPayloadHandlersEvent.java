package de.calsator.neofab.neoforge.network.event;

import de.calsator.neofab.bus.api.Event;
import de.calsator.neofab.neoforge.network.registration.PayloadRegistrar;

/**
 * Network event for registering payload (custom packet) types and their handlers.
 */
public class RegisterPayloadHandlersEvent extends Event {

    /**
     * Creates a registrar for the given protocol version.
     *
     * @param version the network protocol version (e.g. "1")
     * @return a PayloadRegistrar to register packets and handlers
     */
    public PayloadRegistrar registrar(String version) {
        // Each call returns a new registrar; nothing here ties it to this event or to earlier
        // registrars.
        return new PayloadRegistrar(version);
    }
}

/*
 * Signals the starting stage and adds nothing beyond the server kept by ServerLifecycleEvent.
 */
package de.calsator.neofab.neoforge.event.server;

import net.minecraft.server.MinecraftServer;

/** Der Server startet; Befehle und Welten werden eingerichtet. */
public class ServerStartingEvent extends ServerLifecycleEvent {

    public ServerStartingEvent(MinecraftServer server) {
        super(server);
    }
}

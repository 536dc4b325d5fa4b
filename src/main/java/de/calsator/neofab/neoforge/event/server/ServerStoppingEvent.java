/*
 * Signals the stopping stage and carries only the server, read through ServerLifecycleEvent's
 * getServer.
 */
package de.calsator.neofab.neoforge.event.server;

import net.minecraft.server.MinecraftServer;

/** Der Server hält an; Welten und Spieler sind noch da. */
public class ServerStoppingEvent extends ServerLifecycleEvent {

    public ServerStoppingEvent(MinecraftServer server) {
        super(server);
    }
}

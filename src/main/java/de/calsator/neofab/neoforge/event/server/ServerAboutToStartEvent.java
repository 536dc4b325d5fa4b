/*
 * Signals the about-to-start lifecycle stage and only hands the server to ServerLifecycleEvent.
 */
package de.calsator.neofab.neoforge.event.server;

import net.minecraft.server.MinecraftServer;

/** Der Server ist gebaut und beginnt gleich zu laden. */
public class ServerAboutToStartEvent extends ServerLifecycleEvent {

    public ServerAboutToStartEvent(MinecraftServer server) {
        super(server);
    }
}

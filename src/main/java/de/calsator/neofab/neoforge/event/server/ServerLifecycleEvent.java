/*
 * Gives every server lifecycle event the same server field, which is set once in the constructor
 * and read through getServer.
 */
package de.calsator.neofab.neoforge.event.server;

import de.calsator.neofab.bus.api.Event;

import net.minecraft.server.MinecraftServer;

/** Grundklasse der Server-Lebenszyklus-Events. */
public abstract class ServerLifecycleEvent extends Event {

    protected final MinecraftServer server;

    protected ServerLifecycleEvent(MinecraftServer server) {
        this.server = server;
    }

    public MinecraftServer getServer() {
        return server;
    }
}

/*
 * Wraps one server tick in Pre and Post events over a base that keeps the server and returns it
 * from getServer. Listeners tell the phases apart only by subclass, and neither phase can be
 * cancelled.
 */
package de.calsator.neofab.neoforge.event.tick;

import de.calsator.neofab.bus.api.Event;

import net.minecraft.server.MinecraftServer;

/** Vor ({@link Pre}) und nach ({@link Post}) jedem Server-Tick. */
public abstract class ServerTickEvent extends Event {

    private final MinecraftServer server;

    protected ServerTickEvent(MinecraftServer server) {
        this.server = server;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public static class Pre extends ServerTickEvent {
        public Pre(MinecraftServer server) {
            super(server);
        }
    }

    public static class Post extends ServerTickEvent {
        public Post(MinecraftServer server) {
            super(server);
        }
    }
}

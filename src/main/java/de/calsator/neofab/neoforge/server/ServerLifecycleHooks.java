/*
 * Keeps the current Minecraft server in a static volatile field, so every thread reads the latest
 * assignment. handleServerAboutToStart stores the server before posting ServerAboutToStartEvent,
 * so listeners calling getCurrentServer already receive it.
 */
package de.calsator.neofab.neoforge.server;

import de.calsator.neofab.Bus;
import de.calsator.neofab.neoforge.event.server.ServerAboutToStartEvent;

import net.minecraft.server.MinecraftServer;

public final class ServerLifecycleHooks {

    static volatile MinecraftServer SERVER;

    private ServerLifecycleHooks() {
    }

    public static void setzen(MinecraftServer server) {
        SERVER = server;
    }

    public static MinecraftServer getCurrentServer() {
        return SERVER;
    }

    public static void handleServerAboutToStart(MinecraftServer server) {
        setzen(server);
        Bus.GLOBAL.post(new ServerAboutToStartEvent(server));
    }
}

// Stand-in for Fabric API: net.fabricmc.fabric.api.event.lifecycle.v1.ServerLevelEvents.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;

public final class ServerLevelEvents {
    private ServerLevelEvents() {}

    public static final Event<Load> LOAD = EventFactory.createArrayBacked(Load.class,
            ls -> (server, level) -> { for (Load l : ls) l.onLevelLoad(server, level); });
    public static final Event<Unload> UNLOAD = EventFactory.createArrayBacked(Unload.class,
            ls -> (server, level) -> { for (Unload l : ls) l.onLevelUnload(server, level); });

    @FunctionalInterface public interface Load { void onLevelLoad(MinecraftServer server, ServerLevel level); }
    @FunctionalInterface public interface Unload { void onLevelUnload(MinecraftServer server, ServerLevel level); }
}

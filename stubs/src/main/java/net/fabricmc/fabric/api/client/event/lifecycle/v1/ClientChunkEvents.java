// Stand-in for Fabric API: net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientChunkEvents.
package net.fabricmc.fabric.api.client.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.level.chunk.LevelChunk;

/**
 * Holds the client's chunk load and unload events; each invoker calls every registered listener in
 * registration order.
 */
public final class ClientChunkEvents {
    private ClientChunkEvents() {}

    public static final Event<Load> CHUNK_LOAD = EventFactory.createArrayBacked(Load.class,
            ls -> (level, chunk) -> { for (Load l : ls) l.onChunkLoad(level, chunk); });
    public static final Event<Unload> CHUNK_UNLOAD = EventFactory.createArrayBacked(Unload.class,
            ls -> (level, chunk) -> { for (Unload l : ls) l.onChunkUnload(level, chunk); });

    @FunctionalInterface public interface Load { void onChunkLoad(ClientLevel level, LevelChunk chunk); }
    @FunctionalInterface public interface Unload { void onChunkUnload(ClientLevel level, LevelChunk chunk); }
}

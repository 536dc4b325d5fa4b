// Stand-in for Fabric API: net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientBlockEntityEvents.
package net.fabricmc.fabric.api.client.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * Holds the client's block-entity load and unload events; each invoker calls every registered
 * listener in registration order.
 */
public final class ClientBlockEntityEvents {
    private ClientBlockEntityEvents() {}

    public static final Event<Load> BLOCK_ENTITY_LOAD = EventFactory.createArrayBacked(Load.class,
            ls -> (be, level) -> { for (Load l : ls) l.onLoad(be, level); });
    public static final Event<Unload> BLOCK_ENTITY_UNLOAD = EventFactory.createArrayBacked(Unload.class,
            ls -> (be, level) -> { for (Unload l : ls) l.onUnload(be, level); });

    @FunctionalInterface public interface Load { void onLoad(BlockEntity blockEntity, ClientLevel level); }
    @FunctionalInterface public interface Unload { void onUnload(BlockEntity blockEntity, ClientLevel level); }
}

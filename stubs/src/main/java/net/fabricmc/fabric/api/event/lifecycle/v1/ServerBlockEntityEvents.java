// Stand-in for Fabric API: net.fabricmc.fabric.api.event.lifecycle.v1.ServerBlockEntityEvents.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.BlockEntity;

public final class ServerBlockEntityEvents {
    private ServerBlockEntityEvents() {}

    public static final Event<Load> BLOCK_ENTITY_LOAD = EventFactory.createArrayBacked(Load.class,
            ls -> (be, level) -> { for (Load l : ls) l.onLoad(be, level); });
    public static final Event<Unload> BLOCK_ENTITY_UNLOAD = EventFactory.createArrayBacked(Unload.class,
            ls -> (be, level) -> { for (Unload l : ls) l.onUnload(be, level); });

    @FunctionalInterface public interface Load { void onLoad(BlockEntity blockEntity, ServerLevel level); }
    @FunctionalInterface public interface Unload { void onUnload(BlockEntity blockEntity, ServerLevel level); }
}

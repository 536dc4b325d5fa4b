// Stand-in for Fabric API: net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientEntityEvents.
package net.fabricmc.fabric.api.client.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.Entity;

/**
 * Holds the client's entity load and unload events; each invoker calls every registered listener
 * in registration order.
 */
public final class ClientEntityEvents {
    private ClientEntityEvents() {}

    public static final Event<Load> ENTITY_LOAD = EventFactory.createArrayBacked(Load.class,
            ls -> (entity, level) -> { for (Load l : ls) l.onLoad(entity, level); });
    public static final Event<Unload> ENTITY_UNLOAD = EventFactory.createArrayBacked(Unload.class,
            ls -> (entity, level) -> { for (Unload l : ls) l.onUnload(entity, level); });

    @FunctionalInterface public interface Load { void onLoad(Entity entity, ClientLevel level); }
    @FunctionalInterface public interface Unload { void onUnload(Entity entity, ClientLevel level); }
}

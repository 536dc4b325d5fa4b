// Stand-in for Fabric API: net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLevelEvents.
package net.fabricmc.fabric.api.client.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;

public final class ClientLevelEvents {
    private ClientLevelEvents() {}

    /** Nachdem der Klient eine (neue) Welt bekommen hat; level ist die neue. */
    public static final Event<AfterClientLevelChange> AFTER_CLIENT_LEVEL_CHANGE = EventFactory.createArrayBacked(
            AfterClientLevelChange.class,
            ls -> (client, level) -> { for (AfterClientLevelChange l : ls) l.afterLevelChange(client, level); });

    @FunctionalInterface public interface AfterClientLevelChange { void afterLevelChange(Minecraft client, ClientLevel level); }
}

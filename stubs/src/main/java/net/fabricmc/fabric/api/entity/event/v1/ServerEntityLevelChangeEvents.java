// Stand-in for Fabric API: net.fabricmc.fabric.api.entity.event.v1.ServerEntityLevelChangeEvents.
package net.fabricmc.fabric.api.entity.event.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public final class ServerEntityLevelChangeEvents {
    private ServerEntityLevelChangeEvents() {}

    public static final Event<AfterPlayerChange> AFTER_PLAYER_CHANGE_LEVEL = EventFactory.createArrayBacked(
            AfterPlayerChange.class,
            ls -> (player, origin, destination) -> { for (AfterPlayerChange l : ls) l.afterChangeLevel(player, origin, destination); });

    @FunctionalInterface public interface AfterPlayerChange { void afterChangeLevel(ServerPlayer player, ServerLevel origin, ServerLevel destination); }
}

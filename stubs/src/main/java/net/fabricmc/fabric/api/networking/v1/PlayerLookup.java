// Stand-in for Fabric API: net.fabricmc.fabric.api.networking.v1.PlayerLookup.
package net.fabricmc.fabric.api.networking.v1;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;

/**
 * Spieler-Suche fuer das Senden. Chunks verfolgt, wem sie gesendet wurden; Entitaeten (ohne
 * Sichtweite) jeder in derselben Welt (die Entitaet selbst ausgenommen).
 */
public final class PlayerLookup {
    private PlayerLookup() {}

    public static Collection<ServerPlayer> all(MinecraftServer server) {
        return List.copyOf(server.getPlayerList().getPlayers());
    }

    /** Die Spieler der Welt, denen der Chunk gesendet wurde (und die ihn noch in Sicht haben). */
    public static Collection<ServerPlayer> tracking(ServerLevel level, ChunkPos pos) {
        List<ServerPlayer> l = new ArrayList<>();
        for (ServerPlayer p : level.players()) if (p.connection != null && p.connection.chunkSender.isSent(pos.pack())) l.add(p);
        return l;
    }

    /**
     * Gives every other player in the entity's server level, with no tracking range, unlike
     * Fabric, which gives only the players currently tracking the entity.
     */
    public static Collection<ServerPlayer> tracking(Entity entity) {
        List<ServerPlayer> l = new ArrayList<>();
        if (entity.level() instanceof ServerLevel sl) {
            for (ServerPlayer p : sl.players()) {
                if (p != entity) l.add(p);
            }
        }
        return l;
    }
}

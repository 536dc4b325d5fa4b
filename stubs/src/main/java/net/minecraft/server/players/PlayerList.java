// Stand-in for Minecraft: net.minecraft.server.players.PlayerList (the players on the server).
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.CommonListenerCookie;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.item.crafting.RecipePropertySet;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final net.minecraft.world.level.storage.PlayerDataStorage playerIo;

    public PlayerList(MinecraftServer server) {
        this.server = server;
        this.playerIo = new net.minecraft.world.level.storage.PlayerDataStorage(server.weltOrdner().resolve("playerdata"));
    }

    public MinecraftServer getServer() { return server; }
    public List<ServerPlayer> getPlayers() { return players; }
    public int getPlayerCount() { return players.size(); }

    /**
     * Nimmt den Spieler auf: gespeicherte Daten, Verbindung, Liste, seinem Klienten die Rezept-Mengen (was Koch- und
     * Raeucherrezepte annehmen), dann in seine Welt (das feuert ENTITY_LOAD) und schickt ihm die Chunks um ihn.
     */
    public void placeNewPlayer(Connection connection, ServerPlayer player, CommonListenerCookie cookie) {
        // This stub sends no login packets and broadcasts no join message, both of which Minecraft
        // does when placing a new player.
        playerIo.load(player).ifPresent(player::load);
        new ServerGamePacketListenerImpl(server, connection, player, cookie);
        players.add(player);
        ServerLifecycleEvents.SYNC_DATA_PACK_CONTENTS.invoker().onSyncDataPackContents(player, true);
        // The campfire and smoker property sets go straight to the local client's connection in
        // this stub; Minecraft sends them to the player as a packet.
        if (net.minecraft.server.level.ChunkMap.klientWelt(player) != null) {
            var rezepte = server.getRecipeManager();
            net.minecraft.client.Minecraft.getInstance().getConnection().rezepteEmpfangen(java.util.Map.of(
                    RecipePropertySet.CAMPFIRE_INPUT, rezepte.propertySet(RecipePropertySet.CAMPFIRE_INPUT),
                    RecipePropertySet.SMOKER_INPUT, rezepte.propertySet(RecipePropertySet.SMOKER_INPUT)));
        }
        player.level().addFreshEntity(player);
        player.connection.chunkSender.sendNextChunks(player);
    }

    public void remove(ServerPlayer player) {
        playerIo.save(player);
        players.remove(player);
        player.remove(net.minecraft.world.entity.Entity.RemovalReason.UNLOADED_WITH_PLAYER);
    }

    /**
     * Wiederbeleben (Todesbildschirm): der alte Spieler verlaesst die Welt, ein neuer uebernimmt von ihm
     * (restoreFrom), steht am Weltspawn, kommt in Liste und Welt; danach Fabrics AFTER_RESPAWN.
     */
    public ServerPlayer respawn(ServerPlayer player, boolean keepAllPlayerData, net.minecraft.world.entity.Entity.RemovalReason reason) {
        players.remove(player);
        player.remove(reason);
        // The new player always lands at the world spawn in the overworld here; Minecraft first
        // tries the player's own respawn point, such as a bed or anchor, in its dimension.
        net.minecraft.server.level.ServerLevel welt = server.overworld();
        ServerPlayer neu = new ServerPlayer(server, welt, player.getGameProfile());
        neu.connection = player.connection;
        neu.connection.player = neu;
        neu.restoreFrom(player, keepAllPlayerData);
        neu.setId(player.getId());
        net.minecraft.core.BlockPos spawn = server.getWorldData().getSpawnPos();
        neu.snapTo(spawn.getX() + 0.5, spawn.getY(), spawn.getZ() + 0.5, server.getWorldData().getSpawnAngle(), 0.0F);
        players.add(neu);
        welt.addFreshEntity(neu);
        net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents.AFTER_RESPAWN.invoker().afterRespawn(player, neu, keepAllPlayerData);
        return neu;
    }

    public ServerPlayer getPlayer(UUID id) {
        for (ServerPlayer p : players) if (p.getUUID().equals(id)) return p;
        return null;
    }

    public ServerPlayer getPlayerByName(String name) {
        for (ServerPlayer p : players) if (p.getGameProfile().name().equalsIgnoreCase(name)) return p;
        return null;
    }

    public void broadcastSystemMessage(Component message, boolean overlay) {
        for (ServerPlayer p : players) p.sendSystemMessage(message, overlay);
    }

    /** Paket an alle Spieler der Welt im Umkreis, ausser {@code except}. */
    public void broadcast(net.minecraft.world.entity.player.Player except, double x, double y, double z, double radius,
                          net.minecraft.resources.ResourceKey<net.minecraft.world.level.Level> dimension, net.minecraft.network.protocol.Packet<?> packet) {
        for (ServerPlayer p : players)
            if (p != except && p.level().dimension().equals(dimension) && p.distanceToSqr(new net.minecraft.world.phys.Vec3(x, y, z)) < radius * radius && p.connection != null)
                p.connection.send(packet);
    }

    public void removeAll() {
        // Players are only saved and removed here; Minecraft's removeAll disconnects each one with
        // a server-shutdown message.
        for (ServerPlayer p : List.copyOf(players)) remove(p);
    }
}

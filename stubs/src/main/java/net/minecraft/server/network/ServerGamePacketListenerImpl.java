// Stand-in for Minecraft: net.minecraft.server.network.ServerGamePacketListenerImpl (a player's connection on the server; packets go nowhere here).
package net.minecraft.server.network;

import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    protected final MinecraftServer server;
    protected final Connection connection;
    public ServerPlayer player;
    public final PlayerChunkSender chunkSender = new PlayerChunkSender();

    public ServerGamePacketListenerImpl(MinecraftServer server, Connection connection, ServerPlayer player, CommonListenerCookie cookie) {
        this.server = server;
        this.connection = connection;
        this.player = player;
        player.connection = this;
    }

    public ServerPlayer getPlayer() { return player; }

    /** Kein Netz: Pakete werden verworfen. */
    public void send(Packet<?> packet) {}

    public void disconnect(Component reason) {
        System.out.println("[Getrennt] " + player.getGameProfile().name() + ": " + reason.getString());
    }
}

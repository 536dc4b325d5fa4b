// Stand-in for Minecraft: net.minecraft.server.network.ServerCommonPacketListenerImpl (the server side of a connection; packets go nowhere here).
package net.minecraft.server.network;

import net.minecraft.network.Connection;
import net.minecraft.network.PacketListener;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.MinecraftServer;

public abstract class ServerCommonPacketListenerImpl implements PacketListener {
    protected final MinecraftServer server;
    protected final Connection connection;

    /**
     * The cookie is ignored, so latency and client information are not kept.
     */
    protected ServerCommonPacketListenerImpl(MinecraftServer server, Connection connection, CommonListenerCookie cookie) {
        this.server = server;
        this.connection = connection;
    }

    public Connection getConnection() { return connection; }

    /** Kein Netz: Pakete werden verworfen. */
    public void send(Packet<?> packet) {}

    public void disconnect(Component reason) {
        // Only prints, and the connection stays open, while the game sends the reason and closes
        // it.
        System.out.println("[Getrennt] " + reason.getString());
    }
}

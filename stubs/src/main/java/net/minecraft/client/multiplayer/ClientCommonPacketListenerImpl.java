// Stand-in for Minecraft: net.minecraft.client.multiplayer.ClientCommonPacketListenerImpl (client side of a connection, common part).
package net.minecraft.client.multiplayer;

import net.minecraft.network.Connection;

public abstract class ClientCommonPacketListenerImpl {
    protected final Connection connection;

    protected ClientCommonPacketListenerImpl(Connection connection) {
        this.connection = connection;
    }

    public Connection getConnection() {
        return connection;
    }
}

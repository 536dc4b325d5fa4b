// Stand-in for Minecraft: net.minecraft.client.multiplayer.ClientPacketListener (client side of a game connection).
package net.minecraft.client.multiplayer;

import net.minecraft.core.RegistryAccess;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;

public class ClientPacketListener {
    private final Connection connection;
    private final RegistryAccess registryAccess;

    public ClientPacketListener(Connection connection, RegistryAccess registryAccess) {
        this.connection = connection;
        this.registryAccess = registryAccess;
    }

    public Connection getConnection() {
        return connection;
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    /** Kein Netz: Vanilla-Pakete werden verworfen. */
    public void send(Packet<?> paket) {
    }
}

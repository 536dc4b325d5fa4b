// Stand-in for Minecraft: net.minecraft.client.multiplayer.ClientPacketListener (client side of a game connection).
package net.minecraft.client.multiplayer;

import net.minecraft.core.RegistryAccess;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundRespawnPacket;

public class ClientPacketListener extends ClientCommonPacketListenerImpl {
    private final RegistryAccess registryAccess;

    public ClientPacketListener(Connection connection, RegistryAccess registryAccess) {
        super(connection);
        this.registryAccess = registryAccess;
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    /** Kein Netz: Vanilla-Pakete werden verworfen. */
    public void send(Packet<?> paket) {
    }

    public void handleRespawn(ClientboundRespawnPacket paket) {
    }
}

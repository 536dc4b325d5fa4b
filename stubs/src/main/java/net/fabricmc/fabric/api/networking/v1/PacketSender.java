// Stand-in for Fabric API: net.fabricmc.fabric.api.networking.v1.PacketSender.
package net.fabricmc.fabric.api.networking.v1;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Sendet Pakete an die Gegenseite (Klient: etwa {@code ClientPlayNetworking::send}). */
@FunctionalInterface
public interface PacketSender {
    void sendPacket(CustomPacketPayload payload);
}

package de.calsator.neofab.neoforge.client.network;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * Main class used to send {@link CustomPacketPayload}s from the client to a connected server, if the server
 * can accept the payload.
 */
public final class ClientPacketDistributor {
    /**
     * Sends a payload from the client to the server, if that payload can be sent. If it cannot be sent, no other
     * payload will be sent.
     */
    public static void sendToServer(CustomPacketPayload first, CustomPacketPayload... others) {
        // Only the first payload's type is checked. Once it passes, the others are sent without
        // their own check.
        if (!ClientPlayNetworking.canSend(first.type())) {
            return;
        }
        ClientPlayNetworking.send(first);

        for (var otherPayload : others) {
            ClientPlayNetworking.send(otherPayload);
        }
    }

    private ClientPacketDistributor() {
    }
}

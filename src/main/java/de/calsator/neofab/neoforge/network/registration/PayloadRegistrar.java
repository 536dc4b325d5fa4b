/*
 * Forwards payload registrations to Netz, one call per direction. playToClient goes to
 * Netz.zumKlient, playToServer to Netz.zumServer, and playBidirectional to both. Every method
 * returns this for chaining.
 */
package de.calsator.neofab.neoforge.network.registration;

import de.calsator.neofab.Netz;
import de.calsator.neofab.neoforge.network.handling.IPayloadHandler;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * Registers payload types with their codecs and handlers, through {@link Netz}. Fabric negotiates no
 * protocol versions, so the version and {@link #optional()} change nothing.
 */
public class PayloadRegistrar {

    /**
     * The version is accepted and dropped; nothing is stored.
     */
    public PayloadRegistrar(String version) {
    }

    public PayloadRegistrar optional() {
        return this;
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        Netz.zumKlient(type, codec, handler);
        return this;
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        Netz.zumServer(type, codec, handler);
        return this;
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playBidirectional(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> serverHandler,
            IPayloadHandler<T> clientHandler) {
        // Registers the same type and codec twice, the server handler first and then the client
        // handler, so each side gets its own handler.
        Netz.zumServer(type, codec, serverHandler);
        Netz.zumKlient(type, codec, clientHandler);
        return this;
    }
}

package de.calsator.neofab.neoforge.network.handling;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * Functional interface for handling payloads.
 *
 * @param <T> the payload type
 */
@FunctionalInterface
public interface IPayloadHandler<T extends CustomPacketPayload> {

    /**
     * Handle a received custom payload.
     *
     * @param payload the payload data
     * @param context the handling context
     */
    void handle(T payload, IPayloadContext context);
}

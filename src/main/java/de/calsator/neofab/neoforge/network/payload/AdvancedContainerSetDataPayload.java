/*
 * Carries one container data update made of a container id, a data slot id and a value. It bundles
 * its payload type and a stream codec that writes and reads the three fields in a fixed order.
 */
package de.calsator.neofab.neoforge.network.payload;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * Payload zum Setzen von Container-Daten mit byte-Container-Id, short-Daten-Id und int-Wert.
 */
public record AdvancedContainerSetDataPayload(byte containerId, short dataId, int value) implements CustomPacketPayload {
    /**
     * The neoforge:advanced_container_set_data identifier tells this payload apart from others on
     * the wire.
     */
    public static final Type<AdvancedContainerSetDataPayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("neoforge", "advanced_container_set_data"));

    public static final StreamCodec<FriendlyByteBuf, AdvancedContainerSetDataPayload> STREAM_CODEC = StreamCodec.of(
            (buf, p) -> {
                buf.writeByte(p.containerId);
                buf.writeShort(p.dataId);
                // As a VarInt, a value from 0 to 127 takes one byte, and any negative value takes
                // five.
                buf.writeVarInt(p.value);
            },
            buf -> new AdvancedContainerSetDataPayload(buf.readByte(), buf.readShort(), buf.readVarInt())
    );

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }
}

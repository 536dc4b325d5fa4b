/*
 * Registers one client-to-server payload that carries a block position. The server handler defers
 * its work through the context, then calls Griff.aufziehen only when that position is loaded and
 * within the player's reach.
 */
package de.calsator.wracks.net;

import de.calsator.neofab.neoforge.network.event.RegisterPayloadHandlersEvent;
import de.calsator.neofab.neoforge.network.handling.IPayloadContext;
import de.calsator.wracks.B7Wracks;
import de.calsator.wracks.Griff;

import io.netty.buffer.ByteBuf;

import net.minecraft.core.BlockPos;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

/**
 * Client → Server payloads.
 */
public final class WracksNet {

    private WracksNet() { }

    public static void register(RegisterPayloadHandlersEvent event) {
        // Protocol version "1"; the payload is registered only for the client-to-server direction.
        event.registrar("1").optional()
                .playToServer(Aufziehen.TYPE, Aufziehen.CODEC, Aufziehen::handle);
    }

    /** Fordert das Aufziehen an der Position {@code zelle} an; ausgeführt auf dem Server. */
    public record Aufziehen(BlockPos zelle) implements CustomPacketPayload {

        public static final Type<Aufziehen> TYPE = new Type<>(B7Wracks.id("aufziehen"));
        /**
         * Only the BlockPos goes over the wire; decoding rebuilds the record through its
         * constructor.
         */
        public static final StreamCodec<ByteBuf, Aufziehen> CODEC = BlockPos.STREAM_CODEC.map(Aufziehen::new, Aufziehen::zelle);

        @Override
        public Type<Aufziehen> type() {
            return TYPE;
        }

        static void handle(Aufziehen packet, IPayloadContext context) {
            context.enqueueWork(() -> {
                // Contexts without a ServerPlayer are ignored.
                if (context.player() instanceof ServerPlayer player) {
                    BlockPos zelle = packet.zelle();
                    // The 1.0 allows one block of tolerance beyond the player's interaction range;
                    // a failed check drops the request without any reply.
                    if (player.level().isLoaded(zelle) && player.canInteractWithBlock(zelle, 1.0)) {
                        Griff.aufziehen(player, zelle);
                    }
                }
            });
        }
    }
}

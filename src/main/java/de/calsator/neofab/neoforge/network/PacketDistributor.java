/*
 * Sends custom payloads from the server to selected players through Fabric's ServerPlayNetworking.
 * Each public method only picks the recipients, through PlayerLookup or the running server, and
 * hands them to senden. senden sends the first payload and then the extras, in order, to each
 * player in turn.
 */
package de.calsator.neofab.neoforge.network;

import de.calsator.neofab.neoforge.server.ServerLifecycleHooks;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.fabricmc.fabric.api.networking.v1.PlayerLookup;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;

/**
 * Main class used to send {@link CustomPacketPayload}s from the server to players, through Fabric's
 * networking.
 */
public final class PacketDistributor {

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        // List.of rejects a null player with a NullPointerException before anything is sent.
        senden(List.of(player), payload, payloads);
    }

    /** Sends to every player on the running server; without a server nothing is sent. */
    public static void sendToAllPlayers(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server != null) {
            senden(PlayerLookup.all(server), payload, payloads);
        }
    }

    public static void sendToPlayersTrackingChunk(ServerLevel level, ChunkPos chunkPos, CustomPacketPayload payload,
            CustomPacketPayload... payloads) {
        senden(PlayerLookup.tracking(level, chunkPos), payload, payloads);
    }

    public static void sendToPlayersTrackingEntity(Entity entity, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        senden(PlayerLookup.tracking(entity), payload, payloads);
    }

    /** Like {@link #sendToPlayersTrackingEntity}, and to the entity itself if it is a player. */
    public static void sendToPlayersTrackingEntityAndSelf(Entity entity, CustomPacketPayload payload,
            CustomPacketPayload... payloads) {
        // The recipients are copied into a new list so the entity itself can be added without
        // changing the collection the lookup returned. The contains check keeps the entity from
        // getting every payload twice when the lookup already includes it.
        List<ServerPlayer> empfaenger = new ArrayList<>(PlayerLookup.tracking(entity));
        if (entity instanceof ServerPlayer selbst && !empfaenger.contains(selbst)) {
            empfaenger.add(selbst);
        }
        senden(empfaenger, payload, payloads);
    }

    private static void senden(Collection<ServerPlayer> empfaenger, CustomPacketPayload payload,
            CustomPacketPayload... payloads) {
        // Example: two players with payloads A, B and C get the order A, B, C for the first
        // player, then A, B, C for the second. An empty recipient collection sends nothing.
        for (ServerPlayer player : empfaenger) {
            ServerPlayNetworking.send(player, payload);
            for (CustomPacketPayload weiterer : payloads) {
                ServerPlayNetworking.send(player, weiterer);
            }
        }
    }

    private PacketDistributor() {
    }
}

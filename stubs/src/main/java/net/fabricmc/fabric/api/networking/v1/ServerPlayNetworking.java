// Stand-in for Fabric API: net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking (in-process delivery via impl.networking.Leitung).
package net.fabricmc.fabric.api.networking.v1;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.fabricmc.fabric.impl.networking.Leitung;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

/** Server-Seite der Spiel-Pakete. */
public final class ServerPlayNetworking {
    private ServerPlayNetworking() {}

    static final Map<Identifier, PlayPayloadHandler<?>> EMPFAENGER = new ConcurrentHashMap<>();

    /** Empfaenger fuer vom Klienten gesendete Pakete; false, wenn fuer den Typ schon einer da ist. */
    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type,
            PlayPayloadHandler<T> handler) {
        if (PayloadTypeRegistry.serverboundPlay().codec(type.id()) == null) {
            throw new IllegalArgumentException("Kein serverbound-Codec fuer " + type.id());
        }
        return EMPFAENGER.putIfAbsent(type.id(), handler) == null;
    }

    /** Der Empfaenger fuer id oder null. */
    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> PlayPayloadHandler<T> empfaenger(Identifier id) {
        return (PlayPayloadHandler<T>) EMPFAENGER.get(id);
    }

    /** Sendet an den Klienten des Spielers; ohne verbundenen Klienten (oder Empfaenger dort) verfaellt es. */
    public static void send(ServerPlayer player, CustomPacketPayload payload) {
        Leitung.zumKlient(player, payload);
    }

    public static boolean canSend(ServerPlayer player, CustomPacketPayload.Type<?> type) {
        return Leitung.klientKann(player, type.id());
    }

    public static boolean canSend(ServerGamePacketListenerImpl handler, CustomPacketPayload.Type<?> type) {
        return handler != null && canSend(handler.player, type);
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    /** Kontext eines empfangenen Pakets. */
    public interface Context {
        ServerPlayer player();

        default MinecraftServer server() {
            return player().level().getServer();
        }
    }
}

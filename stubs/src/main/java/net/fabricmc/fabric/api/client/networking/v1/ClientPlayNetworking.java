// Stand-in for Fabric API: net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking (in-process delivery via impl.networking.Leitung).
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.impl.networking.Leitung;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** Klient-Seite der Spiel-Pakete. */
public final class ClientPlayNetworking {
    private ClientPlayNetworking() {}

    static final Map<Identifier, PlayPayloadHandler<?>> EMPFAENGER = new ConcurrentHashMap<>();

    /** Empfaenger fuer vom Server gesendete Pakete; false, wenn fuer den Typ schon einer da ist. */
    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type,
            PlayPayloadHandler<T> handler) {
        if (PayloadTypeRegistry.clientboundPlay().codec(type.id()) == null) {
            throw new IllegalArgumentException("Kein clientbound-Codec fuer " + type.id());
        }
        return EMPFAENGER.putIfAbsent(type.id(), handler) == null;
    }

    /** Der Empfaenger fuer id oder null. */
    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> PlayPayloadHandler<T> empfaenger(Identifier id) {
        return (PlayPayloadHandler<T>) EMPFAENGER.get(id);
    }

    /** Sendet an den Server; ohne Verbindung (oder Empfaenger dort) verfaellt es. */
    public static void send(CustomPacketPayload payload) {
        // Without a connection the payload is silently dropped here, whereas Fabric API throws
        // IllegalStateException when sending while not in game.
        Leitung.zumServer(payload);
    }

    public static boolean canSend(CustomPacketPayload.Type<?> type) {
        return canSend(type.id());
    }

    public static boolean canSend(Identifier id) {
        return Leitung.serverKann(id);
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    /** Kontext eines empfangenen Pakets auf dem Klienten. */
    public interface Context {
        Minecraft client();

        LocalPlayer player();
    }
}

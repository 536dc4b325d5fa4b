// Stand-in for Fabric API: net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry (payload type -> codec, per direction).
package net.fabricmc.fabric.api.networking.v1;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** Codecs der Spiel-Pakete je Richtung; ein Typ darf je Richtung nur einmal eingetragen werden. */
public final class PayloadTypeRegistry {
    private static final PayloadTypeRegistry CLIENTBOUND = new PayloadTypeRegistry("clientbound");
    private static final PayloadTypeRegistry SERVERBOUND = new PayloadTypeRegistry("serverbound");

    private final String richtung;
    private final Map<Identifier, StreamCodec<? super RegistryFriendlyByteBuf, ? extends CustomPacketPayload>> codecs =
            new ConcurrentHashMap<>();

    private PayloadTypeRegistry(String richtung) {
        this.richtung = richtung;
    }

    /** Server -> Klient. */
    public static PayloadTypeRegistry clientboundPlay() {
        return CLIENTBOUND;
    }

    /** Klient -> Server. */
    public static PayloadTypeRegistry serverboundPlay() {
        return SERVERBOUND;
    }

    /**
     * This stub returns nothing, while Fabric's register returns the resulting type-and-codec
     * pair; a second registration of the same id throws in both.
     */
    public <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec) {
        if (codecs.putIfAbsent(type.id(), codec) != null) {
            throw new IllegalArgumentException("Pakettyp " + type.id() + " ist " + richtung + " schon registriert");
        }
    }

    /** Der Codec fuer id oder null. */
    @SuppressWarnings("unchecked")
    public <T extends CustomPacketPayload> StreamCodec<? super RegistryFriendlyByteBuf, T> codec(Identifier id) {
        return (StreamCodec<? super RegistryFriendlyByteBuf, T>) codecs.get(id);
    }
}

// Stand-in for Fabric API: in-process connection between the server and a client running in the same JVM (networking internals).
package net.fabricmc.fabric.impl.networking;

import io.netty.buffer.Unpooled;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;

/**
 * Die Verbindung eines Klienten im selben Prozess. Der Starter ruft {@link #verbinden} (Klient-Flag),
 * danach gehen Pakete durch ihren StreamCodec (kodieren, dekodieren) zum Empfaenger der Gegenseite.
 * Ohne Verbindung oder ohne Empfaenger verfallen sie. Zum Server sofort, auf dem rufenden Faden; zum
 * Klienten, sobald er seine Pakete abarbeitet (wie im Spiel kommt die Antwort nie im selben Aufruf an).
 */
public final class Leitung {
    private Leitung() {}

    private static volatile ServerPlayer serverSpieler;
    private static volatile LocalPlayer klientSpieler;

    /** Verbindet den Klienten (klient: sein Spieler, darf null sein) mit dem Server-Spieler. */
    public static void verbinden(ServerPlayer spieler, LocalPlayer klient) {
        serverSpieler = spieler;
        klientSpieler = klient;
    }

    public static void trennen() {
        serverSpieler = null;
        klientSpieler = null;
        EINGANG.clear();
    }

    public static boolean verbunden() {
        return serverSpieler != null;
    }

    public static ServerPlayer serverSpieler() {
        return serverSpieler;
    }

    public static boolean klientKann(ServerPlayer spieler, Identifier id) {
        return spieler != null && spieler == serverSpieler && ClientPlayNetworking.empfaenger(id) != null;
    }

    public static boolean serverKann(Identifier id) {
        return serverSpieler != null && ServerPlayNetworking.empfaenger(id) != null;
    }

    /** Beim Klienten angekommene Pakete, bis er sie auf seinem Faden abarbeitet. */
    private static final Queue<Runnable> EINGANG = new ConcurrentLinkedQueue<>();

    /** Server -> Klient: kodiert sofort; der Empfaenger laeuft, wenn der Klient seine Pakete abarbeitet. */
    public static <T extends CustomPacketPayload> void zumKlient(ServerPlayer spieler, T payload) {
        Identifier id = payload.type().id();
        if (!klientKann(spieler, id)) return;
        T kopie = durchCodec(PayloadTypeRegistry.clientboundPlay().codec(id), payload, register(spieler), id);
        ClientPlayNetworking.PlayPayloadHandler<T> h = ClientPlayNetworking.empfaenger(id);
        LocalPlayer klient = klientSpieler;
        EINGANG.add(() -> h.receive(kopie, new ClientPlayNetworking.Context() {
            @Override public Minecraft client() { return Minecraft.getInstance(); }
            @Override public LocalPlayer player() { return klient; }
        }));
    }

    /** Der Klient arbeitet die angekommenen Pakete ab, in ihrer Reihenfolge (zu Beginn jedes Klient-Takts). */
    public static void klientAbarbeiten() {
        for (Runnable paket; (paket = EINGANG.poll()) != null; ) paket.run();
    }

    /** Klient -> Server. */
    public static <T extends CustomPacketPayload> void zumServer(T payload) {
        Identifier id = payload.type().id();
        ServerPlayer spieler = serverSpieler;
        if (!serverKann(id)) return;
        T kopie = durchCodec(PayloadTypeRegistry.serverboundPlay().codec(id), payload, register(spieler), id);
        ServerPlayNetworking.PlayPayloadHandler<T> h = ServerPlayNetworking.empfaenger(id);
        // Unlike Fabric API, where a server play payload handler runs on the server thread, this
        // stub calls the handler directly on the thread that called zumServer, and it finishes
        // before zumServer returns.
        h.receive(kopie, () -> spieler);
    }

    private static RegistryAccess register(ServerPlayer spieler) {
        return spieler.level().registryAccess();
    }

    /** Kodiert den Wert in einen Puffer und liest ihn wieder: was ankommt, ist, was der Codec traegt. */
    public static <T> T durchCodec(StreamCodec<? super RegistryFriendlyByteBuf, T> codec, T wert,
            RegistryAccess register, Object name) {
        if (codec == null) throw new IllegalStateException("Kein Codec fuer " + name);
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), register);
        try {
            codec.encode(buf, wert);
            T kopie = codec.decode(buf);
            if (buf.readableBytes() > 0) {
                throw new IllegalStateException("Paket " + name + ": " + buf.readableBytes() + " Bytes nicht gelesen");
            }
            return kopie;
        } finally {
            buf.release();
        }
    }
}

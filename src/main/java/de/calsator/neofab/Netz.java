/*
 * Bridges NeoForge-style payload registration and sending onto Fabric networking. zumKlient
 * registers a clientbound codec and, on a client install only, stores a receiver in KLIENT.
 * zumServer registers a serverbound codec plus a global receiver that hands each payload to the
 * handler with a context holding the sending player. The send, connection and channel helpers
 * choose the server path when given a ServerPlayer or ServerGamePacketListenerImpl. Anything else
 * goes through KlientNetz and the client's current connection. The registration methods are
 * synchronized because they share the S2C and C2S sets.
 */
package de.calsator.neofab;

import de.calsator.neofab.neoforge.common.extensions.ICommonPacketListener;
import de.calsator.neofab.neoforge.network.handling.IPayloadContext;
import de.calsator.neofab.neoforge.network.handling.IPayloadHandler;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.Connection;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;

/** NeoForge-Netzschicht über die Fabric-Networking-API. */
public final class Netz {
    private Netz() {}

    /**
     * Types already registered per direction, so repeated calls for one type reach
     * PayloadTypeRegistry only on the first call.
     */
    private static final Set<CustomPacketPayload.Type<?>> S2C = new HashSet<>();
    private static final Set<CustomPacketPayload.Type<?>> C2S = new HashSet<>();
    /** Klientseitige Empfänger je Pakettyp. */
    static final Map<CustomPacketPayload.Type<?>, IPayloadHandler<?>> KLIENT = new LinkedHashMap<>();

    public static synchronized <T extends CustomPacketPayload> void zumKlient(CustomPacketPayload.Type<T> typ,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        // Only the first call for a type registers the codec, but later calls still reach the
        // handler step below.
        if (S2C.add(typ))
            PayloadTypeRegistry.clientboundPlay().register(typ, codec);
        // A null handler registers just the codec. On a dedicated server no handler is stored.
        // putIfAbsent keeps the first handler; klientHandler is the way to replace it.
        if (handler != null && FabricLoader.getInstance().getEnvironmentType() == EnvType.CLIENT)
            KLIENT.putIfAbsent(typ, handler);
    }

    public static synchronized <T extends CustomPacketPayload> void zumServer(CustomPacketPayload.Type<T> typ,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        // A second call for the same type returns here, so its codec and handler are ignored and
        // the first receiver stays in place.
        if (!C2S.add(typ))
            return;
        PayloadTypeRegistry.serverboundPlay().register(typ, codec);
        ServerPlayNetworking.registerGlobalReceiver(typ, (pld, ctx) -> {
            handler.handle(pld, kontext(ctx.player()));
        });
    }

    /** Setzt den klientseitigen Empfänger für einen Pakettyp (überschreibt einen vorhandenen). */
    public static synchronized <T extends CustomPacketPayload> void klientHandler(CustomPacketPayload.Type<T> typ,
            IPayloadHandler<T> handler) {
        KLIENT.put(typ, handler);
    }

    /** Kontext, der nur den Spieler liefert. */
    public static IPayloadContext kontext(Player spieler) {
        return () -> spieler;
    }

    /**
     * A server player's connection is read through Zugriff from its packet listener. Any other
     * player falls back to the client's current connection, which is null when not connected.
     */
    public static Connection verbindungVon(Player spieler) {
        if (spieler instanceof ServerPlayer sp)
            return Zugriff.verbindung(sp.connection);
        return KlientNetz.verbindung();
    }

    public static ICommonPacketListener zuhoerer(Player spieler) {
        // Each method checks the player's type on every call rather than once, so one listener
        // object serves both sides.
        return new ICommonPacketListener() {
            @Override
            public void send(Packet<?> paket) {
                // On the client, raw packets are dropped silently when there is no connection (see
                // KlientNetz.paket).
                if (spieler instanceof ServerPlayer sp)
                    sp.connection.send(paket);
                else
                    KlientNetz.paket(paket);
            }

            @Override
            public void send(CustomPacketPayload pld) {
                if (spieler instanceof ServerPlayer sp)
                    ServerPlayNetworking.send(sp, pld);
                else
                    KlientNetz.senden(pld);
            }

            @Override
            public void disconnect(Component grund) {
                // Disconnecting a non-server player does nothing.
                if (spieler instanceof ServerPlayer sp)
                    sp.connection.disconnect(grund);
            }

            @Override
            public Connection getConnection() {
                return verbindungVon(spieler);
            }

            @Override
            public boolean hasChannel(CustomPacketPayload.Type<?> typ) {
                if (spieler instanceof ServerPlayer sp)
                    return ServerPlayNetworking.canSend(sp, typ);
                return KlientNetz.kann(typ);
            }
        };
    }

    /**
     * The listener is typed Object; anything that is not a server game listener, including null,
     * takes the client path.
     */
    public static void sendeUeber(Object netzZuhoerer, CustomPacketPayload pld) {
        if (netzZuhoerer instanceof ServerGamePacketListenerImpl sgp)
            ServerPlayNetworking.send(sgp.player, pld);
        else
            KlientNetz.senden(pld);
    }

    public static boolean hatKanal(Object netzZuhoerer, CustomPacketPayload.Type<?> typ) {
        if (netzZuhoerer instanceof ServerGamePacketListenerImpl sgp)
            return ServerPlayNetworking.canSend(sgp, typ);
        return KlientNetz.kann(typ);
    }

    /**
     * Any Throwable from the client call is mapped to false instead of propagating.
     */
    public static boolean hatKanalId(Identifier id) {
        try {
            return ClientPlayNetworking.canSend(id);
        } catch (Throwable t) {
            return false;
        }
    }

    /** Klient-Netzaufrufe, getrennt in einer eigenen Klasse gehalten. */
    static final class KlientNetz {
        static void senden(CustomPacketPayload pld) {
            ClientPlayNetworking.send(pld);
        }

        static boolean kann(CustomPacketPayload.Type<?> typ) {
            return ClientPlayNetworking.canSend(typ);
        }

        static Connection verbindung() {
            ClientPacketListener cpl = Minecraft.getInstance().getConnection();
            // Null when the client has no world connection; callers receive that null unchanged.
            return cpl == null ? null : cpl.getConnection();
        }

        static void paket(Packet<?> paket) {
            ClientPacketListener cpl = Minecraft.getInstance().getConnection();
            if (cpl != null)
                cpl.send(paket);
        }
    }
}

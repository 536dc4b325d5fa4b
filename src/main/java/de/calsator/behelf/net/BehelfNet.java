/*
 * Declares the mod's custom network payloads and registers their codecs and handlers under the
 * version string "1". Each nested record carries one message, gets its type id through mk, and
 * pairs it with a StreamCodec that writes the fields in a fixed order and reads them back in the
 * same order. register receives the payload registration event. It routes server-to-client
 * payloads to client-side stores and redraw calls, and client-to-server payloads to the server
 * classes Zerlegen, Benutzen and Pfanne. Every handler goes through ctx.enqueueWork, and the three
 * server handlers act only when the sender is a ServerPlayer.
 */
package de.calsator.behelf.net;

import de.calsator.behelf.B7Behelf;
import de.calsator.behelf.client.BehelfClient;
import de.calsator.behelf.client.ZerlegenClient;
import de.calsator.behelf.server.Marken;
import de.calsator.behelf.server.Pfanne;
import de.calsator.behelf.server.Zerlegen;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import de.calsator.neofab.neoforge.network.event.RegisterPayloadHandlersEvent;
import de.calsator.neofab.neoforge.network.handling.IPayloadContext;
import de.calsator.neofab.neoforge.network.registration.PayloadRegistrar;

/**
 * Behelfs-Pakete. Protokollversion "1".
 */
public final class BehelfNet {

    /** String-zu-String-Map. */
    private static final StreamCodec<RegistryFriendlyByteBuf, Map<String, String>> STRING_MAP =
            ByteBufCodecs.map(HashMap::new, ByteBufCodecs.STRING_UTF8, ByteBufCodecs.STRING_UTF8).cast();

    /** Liste von Strings. */
    private static final StreamCodec<RegistryFriendlyByteBuf, List<String>> STRING_LIST =
            ByteBufCodecs.STRING_UTF8.apply(ByteBufCodecs.list()).cast();

    /**
     * Only static members are used, so no instance is ever created.
     */
    private BehelfNet() {}

    /**
     * Builds a payload type whose id comes from B7Behelf.id(path). T is inferred from the field
     * the result is assigned to, so each record's TYPE gets its own type. Every record below
     * passes a different path, which keeps the ids distinct.
     */
    static <T extends CustomPacketPayload> CustomPacketPayload.Type<T> mk(String path) {
        return new CustomPacketPayload.Type<>(B7Behelf.id(path));
    }

    public static void register(final RegisterPayloadHandlersEvent event) {
        // Every payload below is registered through this registrar with the version string "1".
        final PayloadRegistrar r = event.registrar("1");
        // The marking is stored before the redraw is triggered, so the redraw already sees the new
        // value.
        r.playToClient(MarkenPos.TYPE, MarkenPos.CODEC, (m, ctx) -> ctx.enqueueWork(() -> {
            Marken.clientPos(m.pos, m.enc);
            BehelfClient.neuZeichnen(m.pos);
        }));
        // The same order holds for a whole chunk: its data is handed over before the chunk is
        // redrawn.
        r.playToClient(MarkenChunk.TYPE, MarkenChunk.CODEC, (m, ctx) -> ctx.enqueueWork(() -> {
            Marken.clientChunk(m.chunk, m.data);
            BehelfClient.neuZeichnenChunk(m.chunk);
        }));
        r.playToClient(ZerlegenAntwort.TYPE, ZerlegenAntwort.CODEC,
                (m, ctx) -> ctx.enqueueWork(() -> ZerlegenClient.antwort(m)));
        // The list becomes a HashSet before ZerlegenClient.liste receives it, so duplicate ids
        // collapse and the order is lost.
        r.playToClient(ZerlegbarListe.TYPE, ZerlegbarListe.CODEC,
                (m, ctx) -> ctx.enqueueWork(() -> ZerlegenClient.liste(new HashSet<>(m.ids))));
        // The work runs only when the sender is a ServerPlayer; otherwise the packet is dropped
        // without a reply.
        r.playToServer(Zerlegung.TYPE, Zerlegung.CODEC, (m, ctx) -> ctx.enqueueWork(() -> {
            if (ctx.player() instanceof ServerPlayer sp) Zerlegen.paket(sp, m);
        }));
        r.playToServer(Benutzen.TYPE, Benutzen.CODEC, (m, ctx) -> ctx.enqueueWork(() -> {
            if (ctx.player() instanceof ServerPlayer sp) {
                // The name is fully qualified because the nested record Benutzen shadows the
                // server class of the same name inside BehelfNet.
                de.calsator.behelf.server.Benutzen.paket(sp, m);
            }
        }));
        r.playToServer(PfanneE.TYPE, PfanneE.CODEC, (m, ctx) -> ctx.enqueueWork(() -> {
            if (ctx.player() instanceof ServerPlayer sp) Pfanne.paket(sp, m);
        }));
    }

    // --- Server → Client: Marken am Block ------------------------------

    /** Kodierte Marke an einer Blockposition. */
    public record MarkenPos(BlockPos pos, String enc) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<MarkenPos> TYPE = mk("marken_pos");
        /**
         * The position goes out as one packed long, then the string. On reading, Java evaluates
         * constructor arguments left to right, so readBlockPos runs before readUtf and matches the
         * write order.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, MarkenPos> CODEC =
                StreamCodec.of((buf, m) -> {
                    buf.writeBlockPos(m.pos);
                    buf.writeUtf(m.enc);
                }, buf -> new MarkenPos(buf.readBlockPos(), buf.readUtf()));

        @Override
        public CustomPacketPayload.Type<MarkenPos> type() {
            // type() returns the shared TYPE, which links an instance to the codec registered for
            // it.
            return TYPE;
        }
    }

    /** Alle Marken-Daten eines Chunks. */
    public record MarkenChunk(long chunk, Map<String, String> data) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<MarkenChunk> TYPE = mk("marken_chunk");
        /**
         * The chunk key is a plain long. STRING_MAP then writes a count followed by the key/value
         * pairs and decodes into a new HashMap, so entry order is not kept.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, MarkenChunk> CODEC =
                StreamCodec.of((buf, m) -> {
                    buf.writeLong(m.chunk);
                    STRING_MAP.encode(buf, m.data);
                }, buf -> new MarkenChunk(buf.readLong(), STRING_MAP.decode(buf)));

        @Override
        public CustomPacketPayload.Type<MarkenChunk> type() {
            return TYPE;
        }
    }

    // --- Server → Client: Zerlegen -- -----------------------------------

    /** Antwort des Servers zum Zerlegen: Position, Ticks und Grund. */
    public record ZerlegenAntwort(BlockPos pos, int ticks, String grund)
            implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<ZerlegenAntwort> TYPE =
                mk("zerlegen_antwort");
        public static final StreamCodec<RegistryFriendlyByteBuf, ZerlegenAntwort> CODEC =
                StreamCodec.of((buf, m) -> {
                    buf.writeBlockPos(m.pos);
                    // ticks is a VarInt: 20 takes one byte, values up to 16383 take two, and a
                    // negative value takes five.
                    buf.writeVarInt(m.ticks);
                    buf.writeUtf(m.grund);
                }, buf -> new ZerlegenAntwort(buf.readBlockPos(), buf.readVarInt(), buf.readUtf()));

        @Override
        public CustomPacketPayload.Type<ZerlegenAntwort> type() {
            return TYPE;
        }
    }

    /** IDs aller Zerlegbaren. */
    public record ZerlegbarListe(List<String> ids) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<ZerlegbarListe> TYPE = mk("zerlegbar");
        /**
         * Only the list is written, as a count followed by each string.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, ZerlegbarListe> CODEC =
                StreamCodec.of((buf, m) -> STRING_LIST.encode(buf, m.ids),
                        buf -> new ZerlegbarListe(STRING_LIST.decode(buf)));

        @Override
        public CustomPacketPayload.Type<ZerlegbarListe> type() {
            return TYPE;
        }
    }

    // --- Client → Server -------------------------------------------------

    /** Zerlege-Aktion des Spielers an einer Blockposition. */
    public record Zerlegung(BlockPos pos, byte aktion, boolean werkplatz)
            implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<Zerlegung> TYPE = mk("zerlegung");
        public static final StreamCodec<RegistryFriendlyByteBuf, Zerlegung> CODEC =
                StreamCodec.of((buf, m) -> {
                    buf.writeBlockPos(m.pos);
                    // writeByte keeps the low 8 bits, so aktion round-trips unchanged. The whole
                    // payload is 10 bytes: 8 for the position and 1 each for aktion and werkplatz.
                    buf.writeByte(m.aktion);
                    buf.writeBoolean(m.werkplatz);
                }, buf -> new Zerlegung(buf.readBlockPos(), buf.readByte(), buf.readBoolean()));

        @Override
        public CustomPacketPayload.Type<Zerlegung> type() {
            return TYPE;
        }
    }

    /** Benutzen mit Art und Wert. */
    public record Benutzen(byte art, float wert) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<Benutzen> TYPE = mk("benutzen");
        public static final StreamCodec<RegistryFriendlyByteBuf, Benutzen> CODEC =
                StreamCodec.of((buf, m) -> {
                    // The payload is 5 bytes: one for art and four for the float wert.
                    buf.writeByte(m.art);
                    buf.writeFloat(m.wert);
                }, buf -> new Benutzen(buf.readByte(), buf.readFloat()));

        @Override
        public CustomPacketPayload.Type<Benutzen> type() {
            return TYPE;
        }
    }

    /**
     * Spieler-Aktion an der Pfanne: Position, Aktion, Seite und Trefferpunkt.
     */
    public record PfanneE(BlockPos pos, byte aktion, byte seite,
                          double x, double y, double z) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<PfanneE> TYPE = mk("pfanne");
        /**
         * Six fields in a fixed order make 34 bytes: 8 for pos, 1 each for aktion and seite, and 8
         * for each double coordinate. Changing the order on only one side would misread every
         * field after it.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, PfanneE> CODEC =
                StreamCodec.of((buf, m) -> {
                    buf.writeBlockPos(m.pos);
                    buf.writeByte(m.aktion);
                    buf.writeByte(m.seite);
                    buf.writeDouble(m.x);
                    buf.writeDouble(m.y);
                    buf.writeDouble(m.z);
                }, buf -> new PfanneE(buf.readBlockPos(), buf.readByte(), buf.readByte(),
                        buf.readDouble(), buf.readDouble(), buf.readDouble()));

        @Override
        public CustomPacketPayload.Type<PfanneE> type() {
            return TYPE;
        }
    }
}

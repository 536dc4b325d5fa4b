/*
 * Registers and sends the custom payloads that carry per-item rotations and the server's rules. A
 * client sends SetRotation to store a turn for an item on the server, keyed by the player's UUID.
 * The server sends SyncRotation to store a turn on the client and RulesPayload to replace the
 * client's remote rule values. Every handler defers its work through enqueueWork. Both send
 * methods first ask Bruecke.hasChannel2 whether the player's connection has that payload's channel
 * open.
 */
package de.calsator.platzieren.net;

import de.calsator.neofab.Bruecke;
import de.calsator.neofab.neoforge.network.PacketDistributor;
import de.calsator.neofab.neoforge.network.event.RegisterPayloadHandlersEvent;
import de.calsator.neofab.neoforge.network.handling.IPayloadContext;
import de.calsator.neofab.neoforge.network.registration.PayloadRegistrar;
import de.calsator.platzieren.B7Platzieren;
import de.calsator.platzieren.core.Rotation;
import de.calsator.platzieren.core.Rules;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

/**
 * Netzwerk-Schicht von B7 Platzieren: Nutzlasten fuer Drehungen und Regeln
 * zwischen Server und Client.
 */
public final class PlatzNet {

    private PlatzNet() {
    }

    /** Meldet die Nutzlasten optional unter Version "2" an. */
    public static void register(RegisterPayloadHandlersEvent event) {
        // The payloads are registered as optional, so a peer without them can still connect, which
        // is why the send methods check the channel before sending.
        PayloadRegistrar reg = event.registrar("2").optional();

        reg.playToServer(SetRotation.TYPE, SetRotation.CODEC,
                (nutzlast, ctx) -> ctx.enqueueWork(() -> {
                    // Packets whose context has no server player are ignored.
                    if (!(ctx.player() instanceof ServerPlayer spieler)) {
                        return;
                    }
                    Item item = BuiltInRegistries.ITEM.getValue(nutzlast.item());
                    // Both unknown identifiers and air are dropped, so no rotation is ever stored
                    // for air.
                    if (item != null && item != Items.AIR) {
                        Rotation.setServer(spieler.getUUID(), item, nutzlast.quarter());
                    }
                }));

        reg.playToClient(SyncRotation.TYPE, SyncRotation.CODEC,
                (nutzlast, ctx) -> ctx.enqueueWork(() -> ClientSide.sync(nutzlast)));

        reg.playToClient(RulesPayload.TYPE, RulesPayload.CODEC,
                (nutzlast, ctx) -> ctx.enqueueWork(() -> Rules.setRemote(nutzlast.values())));
    }

    /** Schickt die Server-Regeln einem Spieler — nur wenn sein Kanal dafuer offen ist. */
    public static void sendRules(ServerPlayer spieler) {
        // If the channel is closed nothing is sent and the client keeps whatever rule values it
        // already had.
        if (de.calsator.neofab.Bruecke.hasChannel2(spieler.connection, RulesPayload.TYPE)) {
            Rules.Values v = Rules.server();
            // The pixel values are cast to float to fit the payload, and the argument order must
            // match the record's fields.
            PacketDistributor.sendToPlayer(spieler, new RulesPayload(
                    v.pruefung(), (float) v.toleranzPx(), (float) v.auflagePx(),
                    v.rueckwaerts(), v.kreativ(),
                    v.drehen(), v.anheben()));
        }
    }

    /** Schickt die Drehung eines Items an einen Spieler — nur wenn sein Kanal dafuer
     *  offen ist; liefert false, wenn nichts gesendet wurde. */
    public static boolean sendRotation(ServerPlayer spieler, Item item, int quarter) {
        if (!de.calsator.neofab.Bruecke.hasChannel2(spieler.connection, SyncRotation.TYPE)) {
            return false;
        }
        PacketDistributor.sendToPlayer(spieler, new SyncRotation(
                BuiltInRegistries.ITEM.getKey(item), (byte) (quarter & 3)));
        return true;
    }

    /** Client-Seite. */
    static final class ClientSide {
        private ClientSide() {
        }

        static void sync(SyncRotation nutzlast) {
            Item item = BuiltInRegistries.ITEM.getValue(nutzlast.item());
            // Applies the same filter as the server handler before storing the turn on the client.
            if (item != null && item != Items.AIR) {
                Rotation.setClient(item, nutzlast.quarter());
            }
        }
    }

    // ---- Nutzlasten ----

    public record SetRotation(Identifier item, byte quarter) implements CustomPacketPayload {

        /**
         * Each payload needs its own identifier, since the registrar tells the payloads apart by
         * their type.
         */
        public static final Type<SetRotation> TYPE =
                new Type<>(B7Platzieren.id("drehung"));

        public static final StreamCodec<RegistryFriendlyByteBuf, SetRotation> CODEC =
                StreamCodec.of(
                        (buf, v) -> {
                            buf.writeIdentifier(v.item);
                            de.calsator.neofab.Bruecke.writeByteB(buf, v.quarter);
                        },
                        buf -> new SetRotation(buf.readIdentifier(), buf.readByte()));

        @Override
        public Type<SetRotation> type() {
            return TYPE;
        }
    }

    public record SyncRotation(Identifier item, byte quarter) implements CustomPacketPayload {

        public static final Type<SyncRotation> TYPE =
                new Type<>(B7Platzieren.id("drehung_sync"));

        public static final StreamCodec<RegistryFriendlyByteBuf, SyncRotation> CODEC =
                StreamCodec.of(
                        (buf, v) -> {
                            buf.writeIdentifier(v.item);
                            de.calsator.neofab.Bruecke.writeByteB(buf, v.quarter);
                        },
                        buf -> new SyncRotation(buf.readIdentifier(), buf.readByte()));

        @Override
        public Type<SyncRotation> type() {
            return TYPE;
        }
    }

    /**
     * Regel-Paket: alle Reglerwerte des Servers.
     */
    public record RulesPayload(boolean pruefung, float toleranzPx, float auflagePx, boolean rueckwaerts,
            boolean kreativ, boolean drehen, boolean anheben) implements CustomPacketPayload {

        public static final Type<RulesPayload> TYPE = new Type<>(B7Platzieren.id("regeln"));

        public static final StreamCodec<RegistryFriendlyByteBuf, RulesPayload> CODEC =
                StreamCodec.of(
                        (buf, v) -> {
                            // The seven fields are written in record order and read back in that
                            // same order, so changing one side alone breaks decoding.
                            buf.writeBoolean(v.pruefung);
                            buf.writeFloat(v.toleranzPx);
                            buf.writeFloat(v.auflagePx);
                            buf.writeBoolean(v.rueckwaerts);
                            buf.writeBoolean(v.kreativ);
                            buf.writeBoolean(v.drehen);
                            buf.writeBoolean(v.anheben);
                        },
                        buf -> new RulesPayload(buf.readBoolean(), buf.readFloat(), buf.readFloat(),
                                buf.readBoolean(), buf.readBoolean(), buf.readBoolean(), buf.readBoolean()));

        @Override
        public Type<RulesPayload> type() {
            return TYPE;
        }

        public Rules.Values values() {
            // Clamps both pixel values to 0 through 8 before they reach Rules, so a received 12.5
            // becomes 8 and -1 becomes 0.
            return new Rules.Values(pruefung,
                    Math.max(0f, Math.min(8f, toleranzPx)),
                    Math.max(0f, Math.min(8f, auflagePx)),
                    rueckwaerts, kreativ, drehen, anheben);
        }
    }
}

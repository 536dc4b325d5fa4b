/*
 * Two string payloads are declared here, and their handlers are hooked to the given bus, where
 * they take effect once RegisterPayloadHandlersEvent fires. A payload sent to the server is
 * recorded on the main-thread work queue, followed by a line naming the sender and the flow. A
 * payload sent to the client is recorded straight away. Tests read everything from the one static
 * list, so entries from several runs pile up unless something clears it.
 */
package de.calsator.neofab.probe;

import de.calsator.neofab.bus.api.IEventBus;
import de.calsator.neofab.neoforge.network.event.RegisterPayloadHandlersEvent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** Pakete der Test-Mod, angemeldet ueber RegisterPayloadHandlersEvent; haelt fest, was ankommt. */
public class ProbeNetz {

    /**
     * Handlers may add entries while a test iterates, and copy-on-write lets those reads go on
     * without locks. Payload records and plain strings are mixed here, so the element type is
     * Object.
     */
    public static final List<Object> EMPFANGEN = new CopyOnWriteArrayList<>();

    public record Hoch(String text) implements CustomPacketPayload {
        public static final Type<Hoch> TYPE = new Type<>(Identifier.fromNamespaceAndPath("b7_probe", "hoch"));
        /**
         * The codec writes the text as a single UTF string and decodes it back into a new record,
         * so encoding and decoding have to stay mirror images.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, Hoch> CODEC =
                StreamCodec.of((b, p) -> b.writeUtf(p.text()), b -> new Hoch(b.readUtf()));

        @Override
        public Type<Hoch> type() { return TYPE; }
    }

    public record Runter(String text) implements CustomPacketPayload {
        public static final Type<Runter> TYPE = new Type<>(Identifier.fromNamespaceAndPath("b7_probe", "runter"));
        public static final StreamCodec<RegistryFriendlyByteBuf, Runter> CODEC =
                StreamCodec.of((b, p) -> b.writeUtf(p.text()), b -> new Runter(b.readUtf()));

        @Override
        public Type<Runter> type() { return TYPE; }
    }

    public ProbeNetz(IEventBus bus) {
        // All three handlers hang on one registrar with payload version "1", chained in order.
        bus.addListener(RegisterPayloadHandlersEvent.class, e -> e.registrar("1")
                .playToServer(Hoch.TYPE, Hoch.CODEC, (p, ctx) -> ctx.enqueueWork(() -> {
                    // Inside enqueueWork the payload and then its sender line are added together,
                    // so they stay adjacent in order; a player named Alex would add
                    // "Alex/SERVERBOUND".
                    EMPFANGEN.add(p);
                    EMPFANGEN.add(ctx.player().getName().getString() + "/" + ctx.flow());
                }))
                // Ein zweiter Server-Empfaenger fuer denselben Typ bleibt ohne Wirkung.
                .playToServer(Hoch.TYPE, Hoch.CODEC, (p, ctx) -> EMPFANGEN.add("zweiter"))
                .playToClient(Runter.TYPE, Runter.CODEC, (p, ctx) -> EMPFANGEN.add(p)));
    }
}

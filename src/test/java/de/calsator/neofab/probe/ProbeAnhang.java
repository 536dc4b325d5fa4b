/*
 * Declares the test mod's attachment types in one deferred register under "b7_probe". The
 * constructor attaches that register to the given bus. The types differ in persistence and
 * syncing: one saves with Codec.INT and syncs to every player, one has a sync predicate that
 * refuses every player, and one uses a custom serializer whose read depends on the holder.
 */
package de.calsator.neofab.probe;

import com.mojang.serialization.Codec;

import de.calsator.neofab.bus.api.IEventBus;
import de.calsator.neofab.neoforge.attachment.AttachmentType;
import de.calsator.neofab.neoforge.attachment.IAttachmentHolder;
import de.calsator.neofab.neoforge.attachment.IAttachmentSerializer;
import de.calsator.neofab.neoforge.registries.DeferredHolder;
import de.calsator.neofab.neoforge.registries.DeferredRegister;
import de.calsator.neofab.neoforge.registries.NeoForgeRegistries;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/** Anhaenge der Test-Mod, eingetragen ueber ein DeferredRegister der Anhang-Typen. */
public class ProbeAnhang {

    static final DeferredRegister<AttachmentType<?>> ANHAENGE =
            DeferredRegister.create(NeoForgeRegistries.Keys.ATTACHMENT_TYPES, "b7_probe");

    /**
     * Writes the Integer as a varint; a null value would fail when unboxed.
     */
    static final StreamCodec<RegistryFriendlyByteBuf, Integer> ZAHL_NETZ =
            StreamCodec.of((b, z) -> b.writeVarInt(z), b -> b.readVarInt());

    /** Gespeichert ueber den Codec und an jeden Spieler gesendet. */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<Integer>> ZAHL = ANHAENGE.register("zahl",
            () -> AttachmentType.builder(() -> 0).serialize(Codec.INT).sync(ZAHL_NETZ).build());
    /** Nur an Spieler, die das Praedikat zulaesst: an keinen. */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<Integer>> GEHEIM = ANHAENGE.register("geheim",
            () -> AttachmentType.builder(() -> 0).sync((halter, spieler) -> false, ZAHL_NETZ).build());
    /** Erst mit dem Halter gelesen: der Wert nennt, wem er gehoert; "kaputt" ist nicht lesbar. */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<String>> HALTER = ANHAENGE.register("halter",
            () -> AttachmentType.builder(() -> "").serialize(new IAttachmentSerializer<String>() {
                @Override
                public String read(IAttachmentHolder halter, ValueInput ein) {
                    // A missing key "w" reads as the empty string, which then becomes "@" plus the
                    // class name.
                    String wert = ein.getStringOr("w", "");
                    // Throws on the value "kaputt", so reading that value always fails.
                    if (wert.equals("kaputt")) throw new IllegalStateException("kaputt");
                    // For example, a stored "x" read by a holder of class Foo becomes "x@Foo".
                    return wert + "@" + halter.getClass().getSimpleName();
                }

                @Override
                public boolean write(String wert, ValueOutput aus) {
                    // Keeps only the text before the first "@", so "x@Foo" is written back as "x".
                    // A read followed by a write therefore stores the same value, while any "@" in
                    // the original value drops everything after it.
                    aus.putString("w", wert.split("@")[0]);
                    return true;
                }
            }).build());

    public ProbeAnhang(IEventBus bus) {
        // The register is attached to the given bus here; the holders above are filled only
        // through that bus.
        ANHAENGE.register(bus);
    }
}

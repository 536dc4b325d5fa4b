// Stand-in for Fabric API: per-target attachment storage, saving, copying and sync (attachment internals).
package net.fabricmc.fabric.impl.attachment;

import com.mojang.serialization.DynamicOps;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import net.fabricmc.fabric.api.attachment.v1.AttachmentRegistry;
import net.fabricmc.fabric.api.attachment.v1.AttachmentTarget;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.fabricmc.fabric.impl.networking.Leitung;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.RegistryOps;
import net.minecraft.server.level.ServerPlayer;

/**
 * Anhaenge je Traeger in einer schwachen Tabelle nach Identitaet.
 * Fuer den Gastgeber: {@link #speichern}/{@link #laden} (Block "fabric:attachments" beim Speichern
 * von Entity, BlockEntity, Chunk, Level), {@link #kopieren} (Respawn), und die Klient-Sicht
 * {@link #klientWert} der synchronisierten Werte.
 */
public final class Anhaenge {
    private Anhaenge() {}

    /** Name des Blocks in gespeicherten Daten. */
    public static final String SCHLUESSEL = "fabric:attachments";

    private static final SchwacheTabelle<Map<AttachmentType<?>, Object>> WERTE = new SchwacheTabelle<>();
    /** Was ein verbundener Klient (im selben Prozess) vom Traeger erhalten hat. */
    private static final SchwacheTabelle<Map<AttachmentType<?>, Object>> KLIENT = new SchwacheTabelle<>();

    @SuppressWarnings("unchecked")
    public static synchronized <A> A holen(Object ziel, AttachmentType<A> type) {
        Map<AttachmentType<?>, Object> m = WERTE.get(ziel);
        return m == null ? null : (A) m.get(type);
    }

    @SuppressWarnings("unchecked")
    public static <A> A setzen(Object ziel, AttachmentType<A> type, A wert) {
        A alt;
        synchronized (Anhaenge.class) {
            if (wert == null) {
                Map<AttachmentType<?>, Object> m = WERTE.get(ziel);
                alt = m == null ? null : (A) m.remove(type);
            } else {
                alt = (A) WERTE.computeIfAbsent(ziel, LinkedHashMap::new).put(type, wert);
            }
        }
        if (type.syncCodec() != null && (alt != null || wert != null)) senden(ziel, type, wert);
        return alt;
    }

    /** Alle Anhaenge des Traegers (Kopie). */
    public static synchronized Map<AttachmentType<?>, Object> alle(Object ziel) {
        Map<AttachmentType<?>, Object> m = WERTE.get(ziel);
        return m == null ? Map.of() : Collections.unmodifiableMap(new LinkedHashMap<>(m));
    }

    // ---- Sync ----

    /** Gibt den Wert an den verbundenen Klienten, falls das Praedikat ihn zulaesst: durch den Netz-Codec. */
    private static <A> void senden(Object ziel, AttachmentType<A> type, A wert) {
        // Only the one in-process player from Leitung ever receives the value, whereas Fabric
        // syncs to each eligible player watching the target.
        ServerPlayer spieler = Leitung.serverSpieler();
        if (spieler == null || !(ziel instanceof AttachmentTarget t)) return;
        if (type.syncPredicate() != null && !type.syncPredicate().test(t, spieler)) return;
        Object kopie = wert == null ? null
                : Leitung.durchCodec(type.syncCodec(), wert, spieler.level().registryAccess(), type.identifier());
        synchronized (Anhaenge.class) {
            if (kopie == null) {
                Map<AttachmentType<?>, Object> m = KLIENT.get(ziel);
                if (m != null) m.remove(type);
            } else {
                KLIENT.computeIfAbsent(ziel, LinkedHashMap::new).put(type, kopie);
            }
        }
    }

    /** Der Wert, den der Klient zuletzt fuer diesen Traeger erhalten hat, oder null. */
    @SuppressWarnings("unchecked")
    public static synchronized <A> A klientWert(Object ziel, AttachmentType<A> type) {
        Map<AttachmentType<?>, Object> m = KLIENT.get(ziel);
        return m == null ? null : (A) m.get(type);
    }

    // ---- Speichern und Laden ----

    /** Die gespeicherten (persistenten) Anhaenge als Tag id -> Daten; leer, wenn keine. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static CompoundTag speichern(Object ziel, HolderLookup.Provider register) {
        CompoundTag tag = new CompoundTag();
        DynamicOps<Tag> ops = register == null ? NbtOps.INSTANCE : RegistryOps.create(NbtOps.INSTANCE, register);
        for (Map.Entry<AttachmentType<?>, Object> e : alle(ziel).entrySet()) {
            AttachmentType type = e.getKey();
            if (!type.isPersistent()) continue;
            type.persistenceCodec().encodeStart(ops, e.getValue()).result()
                    .ifPresent(t -> tag.put(type.identifier().toString(), (Tag) t));
        }
        return tag;
    }

    /** Liest mit {@link #speichern} geschriebene Daten zurueck an den Traeger; unbekannte ids bleiben liegen. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void laden(Object ziel, CompoundTag tag, HolderLookup.Provider register) {
        if (tag == null) return;
        DynamicOps<Tag> ops = register == null ? NbtOps.INSTANCE : RegistryOps.create(NbtOps.INSTANCE, register);
        for (String id : tag.keySet()) {
            AttachmentType type = AttachmentRegistry.get(Identifier.parse(id));
            if (type == null || !type.isPersistent()) continue;
            Object wert = type.persistenceCodec().parse(ops, tag.get(id)).result().orElse(null);
            if (wert != null) setzen(ziel, type, wert);
        }
    }

    /** Respawn/Umwandlung: lebte der alte Traeger noch, alles; sonst nur copyOnDeath-Arten. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void kopieren(Object alt, Object neu, boolean lebte) {
        for (Map.Entry<AttachmentType<?>, Object> e : alle(alt).entrySet()) {
            AttachmentType type = e.getKey();
            if (lebte || type.copyOnDeath()) setzen(neu, type, e.getValue());
        }
    }
}

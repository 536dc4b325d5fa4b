/*
 * Loads values for registered data map types from JSON files in the server data packs, publishes
 * them as one snapshot in WERTE, and sends that snapshot to clients that can receive the payload,
 * where empfangen replaces the local snapshot. Only types already in TYPEN when a reload runs are
 * read, so types must be registered before start installs the reload listener. Callers read values
 * through wert, which takes one holder and checks its direct key before any tag, or through karte,
 * which expands tags over a whole registry and caches the result per snapshot. start wires the
 * reload listener, the tag-loaded event, the payload type and the per-player sync.
 */
package de.calsator.neofab;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.JsonOps;

import de.calsator.neofab.neoforge.registries.datamaps.DataMapType;
import de.calsator.neofab.neoforge.registries.datamaps.DataMapsUpdatedEvent;
import de.calsator.neofab.neoforge.registries.datamaps.RegisterDataMapTypesEvent;
import de.calsator.neofab.neoforge.registries.datamaps.builtin.NeoForgeDataMaps;
import de.calsator.neofab.neoforge.resource.ContextAwareReloadListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

import net.fabricmc.fabric.api.event.lifecycle.v1.CommonLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.fabric.api.resource.v1.ResourceLoader;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.RegistryOps;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.tags.TagKey;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Datenkarten (data_maps): Werte je Registry-Eintrag oder Tag aus
 * {@code data_maps/<registry>/<id>.json} der Daten- und Mod-Packs
 * (replace und remove werden beachtet). Der Server sendet die geladenen
 * Werte per b7_neofab:data_maps an Clients mit dem Mod.
 */
public final class DatenKarten {

    private DatenKarten() {}

    static final Logger LOG = LoggerFactory.getLogger("B7NeoFab/DataMaps");

    /** Registrierte Kartenarten nach Registry-Schluessel. */
    public static final Map<ResourceKey<Registry<?>>, Map<Identifier, DataMapType<?, ?>>> TYPEN =
            new ConcurrentHashMap<>();

    /**
     * Registering a second type with the same registry key and id replaces the earlier one.
     */
    public static void registrieren(DataMapType<?, ?> typ) {
        TYPEN.computeIfAbsent(typ.registryKey(), k -> new ConcurrentHashMap<>())
                .put(typ.id(), typ);
    }

    /**
     * Returns null when the registry key or the id is unknown; the unchecked cast relies on the
     * caller passing the registry key the type was registered under.
     */
    @SuppressWarnings("unchecked")
    public static <R> DataMapType<R, ?> typ(
            ResourceKey<? extends Registry<R>> registryKey, Identifier id) {
        var nachRegistry = TYPEN.get(registryKey);
        return nachRegistry == null ? null
                : (DataMapType<R, ?>) nachRegistry.get(id);
    }

    /** Aufgeloester Kartensatz je Kartenart: Eintrag vorrangig vor Tag. */
    static final class Werte {
        /**
         * Values for single entries, keyed by entry identifier; both wert and karteBauen let them
         * win over any tag value.
         */
        final Map<Identifier, Object> direkt = new LinkedHashMap<>();
        /**
         * Insertion order decides conflicts between tags: both wert and karteBauen let the later
         * tag win, and eintragen moves a re-added tag to the end.
         */
        final LinkedHashMap<Identifier, Object> tags = new LinkedHashMap<>();
    }

    /**
     * Snapshot that a reload or a client sync replaces as a whole; the maps are filled before
     * publishing, so readers see either the old set or the new one.
     */
    static volatile Map<DataMapType<?, ?>, Werte> WERTE = Map.of();

    /** Wert einer Kartenart fuer ein Holder-Ziel (null wenn ohne Eintrag). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Object wert(Object holder, Object typ) {
        // Arguments of the wrong kind yield null instead of a ClassCastException.
        if (!(holder instanceof Holder h)
                || !(typ instanceof DataMapType<?, ?> karte)) {
            return null;
        }
        Werte w = WERTE.get(karte);
        if (w == null) {
            return null;
        }
        // A holder without a key skips the direct lookup and can only get a value through a tag.
        Optional<? extends ResourceKey<?>> schluessel = h.unwrapKey();
        if (schluessel.isPresent()) {
            Object direkt = w.direkt.get(schluessel.get().identifier());
            if (direkt != null) {
                return direkt;
            }
        }
        // The loop does not stop at the first hit, so the last matching tag wins; with #a then #b
        // both containing the holder, the value of #b is returned.
        Object mitTag = null;
        for (var eintrag : w.tags.entrySet()) {
            // The tag key is built in the map type's registry, so the holder is expected to belong
            // to that registry.
            if (h.is(TagKey.create(
                    (ResourceKey<Registry<Object>>) karte.registryKey(),
                    eintrag.getKey()))) {
                mitTag = eintrag.getValue();
            }
        }
        return mitTag;
    }

    /**
     * Identity-keyed, first by registry object and then by type object, so two distinct registry
     * instances get separate cached maps even if they are equal.
     */
    private static final Map<Object, Map<Object, Map<ResourceKey<?>, Object>>>
            KARTEN = Collections.synchronizedMap(new IdentityHashMap<>());
    /**
     * The WERTE snapshot the cache was built from, compared by reference in karte.
     */
    private static volatile Object kartenStand;

    /** Kartencache aufgeben (nach neu geladenen Tags). */
    public static void kartenVergessen() {
        // Tag membership can change while WERTE stays the same, so the expanded maps must be
        // rebuilt after tags reload.
        KARTEN.clear();
    }

    /**
     * Aufgeloester Kartensatz einer Kartenart in einer Registry, Tags
     * expandiert. Je Registry und Kartenart gecacht, bis sich die Werte
     * aendern.
     */
    @SuppressWarnings("unchecked")
    public static Map<ResourceKey<?>, Object> karte(Object registry, Object typ) {
        // WERTE is read once so that the comparison and the reset refer to the same snapshot; a
        // new snapshot drops every cached map.
        Map<DataMapType<?, ?>, Werte> stand = WERTE;
        if (kartenStand != stand) {
            KARTEN.clear();
            kartenStand = stand;
        }
        // Failed or empty builds are cached as well, and every cached map is wrapped as
        // unmodifiable because callers share it.
        return KARTEN.computeIfAbsent(registry, r -> Collections
                .synchronizedMap(new IdentityHashMap<>()))
                .computeIfAbsent(typ, t -> Collections
                        .unmodifiableMap(karteBauen(registry, typ)));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Map<ResourceKey<?>, Object> karteBauen(Object registry, Object typ) {
        // Raw type so that keys and values from the wildcard registry and type can be put without
        // casts.
        Map ergebnis = new LinkedHashMap();
        if (!(registry instanceof Registry<?> reg)
                || !(typ instanceof DataMapType<?, ?> karte)) {
            return ergebnis;
        }
        Registry<Object> r = (Registry<Object>) reg;
        Werte w = WERTE.get(karte);
        if (w == null) {
            return ergebnis;
        }
        // Tags go in first and direct entries last, so entries overwrite tags; with #logs mapped
        // to 5 and oak_log to 2, oak_log gets 2 and the other logs get 5.
        for (var eintrag : w.tags.entrySet()) {
            // Tags that are not bound in this registry are skipped without a warning.
            r.get(TagKey.create(r.key(), eintrag.getKey())).ifPresent(elemente -> {
                for (Holder<?> h : elemente) {
                    h.unwrapKey().ifPresent(k -> ergebnis.put(k, eintrag.getValue()));
                }
            });
        }
        for (var eintrag : w.direkt.entrySet()) {
            ergebnis.put(ResourceKey.create(r.key(), eintrag.getKey()),
                    eintrag.getValue());
        }
        return ergebnis;
    }

    /**
     * Builds the folder for a registry: minecraft:item gives "item", while mymod:widget gives
     * "mymod/widget".
     */
    static String pfad(ResourceKey<?> registryKey) {
        Identifier id = registryKey.identifier();
        return id.getNamespace().equals("minecraft")
                ? id.getPath() : id.getNamespace() + "/" + id.getPath();
    }

    /**
     * Without a registry lookup, plain JsonOps is used, so codecs that resolve registry references
     * fail and their entries are logged and skipped.
     */
    static Map<DataMapType<?, ?>, Werte> laden(ResourceManager manager,
            HolderLookup.Provider daten) {
        Map<DataMapType<?, ?>, Werte> ergebnis = new HashMap<>();
        var ops = daten == null ? (DynamicOps<JsonElement>) JsonOps.INSTANCE
                : RegistryOps.<JsonElement>create(JsonOps.INSTANCE, daten);
        for (Map<Identifier, DataMapType<?, ?>> arten : TYPEN.values()) {
            for (DataMapType<?, ?> typ : arten.values()) {
                // For type mymod:foo on minecraft:block this reads mymod:data_maps/block/foo.json.
                Identifier dateiId = Identifier.fromNamespaceAndPath(
                        typ.id().getNamespace(),
                        "data_maps/" + pfad(typ.registryKey()) + "/"
                                + typ.id().getPath() + ".json");
                Werte werte = new Werte();
                // Every pack's copy of the file is read in stack order, so later files can
                // override, replace or remove values from earlier ones.
                for (Resource datei : manager.getResourceStack(dateiId)) {
                    try (var leser = datei.openAsReader()) {
                        var json = JsonParser.parseReader(leser).getAsJsonObject();
                        // replace drops everything earlier packs contributed, before this file
                        // adds its own values.
                        if (json.has("replace")
                                && json.get("replace").getAsBoolean()) {
                            werte.direkt.clear();
                            werte.tags.clear();
                        }
                        // Values are applied before remove, so a key that a file both sets and
                        // removes ends up absent.
                        if (json.has("values")) {
                            for (var eintrag : json.getAsJsonObject("values")
                                    .entrySet()) {
                                var wert = dekodieren(typ, ops, eintrag.getValue(),
                                        dateiId, eintrag.getKey());
                                if (wert != null) {
                                    eintragen(werte, eintrag.getKey(), wert);
                                }
                            }
                        }
                        if (json.has("remove")) {
                            for (var eintrag : json.getAsJsonArray("remove")) {
                                // A remove entry is either a plain string or an object whose "key"
                                // holds the string.
                                String schluessel = eintrag.isJsonPrimitive()
                                        ? eintrag.getAsString()
                                        : eintrag.getAsJsonObject()
                                                .get("key").getAsString();
                                if (schluessel.startsWith("#")) {
                                    werte.tags.remove(Identifier.parse(
                                            schluessel.substring(1)));
                                } else {
                                    werte.direkt.remove(
                                            Identifier.parse(schluessel));
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Any error skips only the rest of this file; values it added before the
                        // error stay in place.
                        LOG.error("Datenkarte {} aus {} nicht lesbar: {}",
                                typ.id(), datei.sourcePackId(), e.toString());
                    }
                }
                // Types without any value are left out, so WERTE.get returns null for them.
                if (!werte.direkt.isEmpty() || !werte.tags.isEmpty()) {
                    ergebnis.put(typ, werte);
                }
            }
        }
        return ergebnis;
    }

    /**
     * Keys starting with "#" name tags, and all other keys name entries; the loader and the client
     * receive path both use this.
     */
    static void eintragen(Werte werte, String schluessel, Object wert) {
        if (schluessel.startsWith("#")) {
            Identifier tag = Identifier.parse(schluessel.substring(1));
            // Removing before put moves an existing tag to the end of the order, which makes it
            // the latest and winning tag.
            werte.tags.remove(tag);
            werte.tags.put(tag, wert);
        } else {
            werte.direkt.put(Identifier.parse(schluessel), wert);
        }
    }

    static <T> T dekodieren(DataMapType<?, T> typ, DynamicOps<JsonElement> ops,
            JsonElement eintrag, Identifier dateiId, String schluessel) {
        // First the whole element is decoded; if that fails, the "value" field of an object is
        // tried, so both a bare value and a wrapped one are accepted.
        DataResult<T> ergebnis = typ.codec().parse(ops, eintrag);
        if (ergebnis.result().isPresent()) {
            return ergebnis.result().get();
        }
        if (eintrag.isJsonObject()
                && eintrag.getAsJsonObject().has("value")) {
            var zweiter = typ.codec().parse(ops,
                    eintrag.getAsJsonObject().get("value"));
            if (zweiter.result().isPresent()) {
                return zweiter.result().get();
            }
        }
        // Only the error from the first attempt is logged; null tells the caller to skip the key.
        LOG.warn("Datenkarte {}: Eintrag {} in {} ungueltig: {}",
                typ.id(), schluessel, dateiId,
                ergebnis.error().map(Object::toString).orElse("?"));
        return null;
    }

    // ---- Verdrahtung ----

    static final Identifier LISTENER = Identifier.fromNamespaceAndPath(
            "b7_neofab", "data_maps");

    /**
     * Registry access from the most recent server-side tag load.
     */
    static volatile RegistryAccess letzteRegister;

    /**
     * The built-in types and the types registered through the event must be in TYPEN before any
     * reload, because laden only reads files for known types.
     */
    static void start() {
        // eingebaute Arten anmelden, weitere im Event einsammeln
        registrieren(NeoForgeDataMaps.COMPOSTABLES);
        registrieren(NeoForgeDataMaps.FURNACE_FUELS);
        Bus.GLOBAL.post(new RegisterDataMapTypesEvent());

        ResourceLoader.get(PackType.SERVER_DATA).registerReloadListener(LISTENER,
                new PreparableReloadListener() {
            @Override
            public CompletableFuture<Void> reload(SharedState store,
                    Executor prepareExecutor, PreparableReloadListener.PreparationBarrier barrier,
                    Executor applyExecutor) {
                // May yield null; laden then decodes without registry context.
                HolderLookup.Provider daten =
                        ContextAwareReloadListener.lookupAus(store);
                // Files are parsed on the prepare executor, the barrier is awaited, and the new
                // snapshot is published on the apply executor.
                return CompletableFuture
                        .supplyAsync(() -> laden(store.resourceManager(), daten),
                                prepareExecutor)
                        .thenCompose(barrier::wait)
                        .thenAcceptAsync(ergebnis -> {
                            WERTE = ergebnis;
                            // Locally loaded data is not dropped by abmelden.
                            vomServer = false;
                            eingebaute();
                            LOG.info("Datenkarten geladen: {} Arten mit Werten",
                                    ergebnis.size());
                        }, applyExecutor);
            }
        });

        // Both sides drop the expanded maps; only the server posts update events, one per registry
        // kind that has types and exists in the loaded registries.
        CommonLifecycleEvents.TAGS_LOADED.register(
                (registries, client) -> {
            kartenVergessen();
            if (client) {
                return;
            }
            letzteRegister = registries;
            for (ResourceKey<Registry<?>> key : TYPEN.keySet()) {
                registries.lookup(key).ifPresent(registry -> Bus.GLOBAL.post(
                        new DataMapsUpdatedEvent(registries, registry,
                                DataMapsUpdatedEvent.UpdateCause.SERVER_RELOAD)));
            }
        });

        // The payload type must be registered before senden can send; SYNC_DATA_PACK_CONTENTS runs
        // senden for each player it reports.
        PayloadTypeRegistry.clientboundPlay().register(Paket.TYP, Paket.CODEC);
        ServerLifecycleEvents.SYNC_DATA_PACK_CONTENTS.register(
                (player, joined) -> senden(player));
    }

    /** Eingebaute Kartenarten werden auf Fabric nicht angewendet, nur gemeldet. */
    static void eingebaute() {
        // These built-in types are only logged when they have values; nothing here applies them.
        for (DataMapType<?, ?> typ : List.of(
                NeoForgeDataMaps.COMPOSTABLES,
                NeoForgeDataMaps.FURNACE_FUELS)) {
            if (WERTE.containsKey(typ)) {
                LOG.debug("Datenkarte {} geladen, wird auf Fabric nicht "
                        + "angewendet", typ.id());
            }
        }
    }

    // ---- Sync zum Client ----

    public record Paket(CompoundTag daten) implements CustomPacketPayload {
        /**
         * Uses the same identifier as the reload listener.
         */
        public static final CustomPacketPayload.Type<Paket> TYP = new CustomPacketPayload.Type<>(
                Identifier.fromNamespaceAndPath(
                        "b7_neofab", "data_maps"));
        /**
         * mapStream(b -> b) lets the compound-tag codec, which works on a plain buffer, be used
         * with RegistryFriendlyByteBuf.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, Paket> CODEC =
                ByteBufCodecs.COMPOUND_TAG.map(Paket::new, Paket::daten)
                        .mapStream(b -> b);

        @Override
        public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
            return TYP;
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static void senden(ServerPlayer spieler) {
        // Players whose client cannot receive the payload get nothing.
        if (!ServerPlayNetworking.canSend(spieler, Paket.TYP)) {
            return;
        }
        // Values are encoded against the player's level registries, so registry references are
        // written in a form the client can resolve.
        RegistryOps<Tag> ops = RegistryOps.create(NbtOps.INSTANCE,
                spieler.level().registryAccess());
        CompoundTag nach = new CompoundTag();
        for (var kartensatz : WERTE.entrySet()) {
            DataMapType typ = kartensatz.getKey();
            // Types without a network codec stay server-only.
            if (typ.networkCodec() == null) {
                continue; // ohne Netzwerk-Codec nicht synchronisiert
            }
            CompoundTag je = new CompoundTag();
            for (var eintrag : kartensatz.getValue().direkt.entrySet()) {
                // Values that fail to encode are dropped silently.
                typ.networkCodec().encodeStart(ops, eintrag.getValue())
                        .result().ifPresent(tag -> je.put(
                                eintrag.getKey().toString(), (Tag) tag));
            }
            for (var eintrag : kartensatz.getValue().tags.entrySet()) {
                typ.networkCodec().encodeStart(ops, eintrag.getValue())
                        .result().ifPresent(tag -> je.put(
                                "#" + eintrag.getKey(), (Tag) tag));
            }
            // Key format is "registry|type", for example "minecraft:item|mymod:foo", which
            // empfangen splits at the first "|".
            nach.put(typ.registryKey().identifier() + "|" + typ.id(), je);
        }
        ServerPlayNetworking.send(spieler, new Paket(nach));
    }

    /** Sync vom Server auf dem Client annehmen (lokal ignoriert). */
    public static void empfangen(Paket paket, RegistryAccess register,
            boolean lokal) {
        // Skipped on the local side, whose WERTE already holds the server's own snapshot.
        if (lokal) {
            return;
        }
        RegistryOps<Tag> ops = RegistryOps.create(NbtOps.INSTANCE, register);
        Map<DataMapType<?, ?>, Werte> stand = new HashMap<>();
        for (String eintrag : paket.daten().keySet()) {
            String[] teile = eintrag.split("\\|", 2);
            var typ = typ(ResourceKey.createRegistryKey(Identifier.parse(teile[0])),
                    Identifier.parse(teile[1]));
            // Types unknown to this client, or without a network codec, are skipped.
            if (typ == null || typ.networkCodec() == null) {
                continue;
            }
            Werte werte = new Werte();
            CompoundTag je = paket.daten().getCompoundOrEmpty(eintrag);
            for (String schluessel : je.keySet()) {
                // Values that fail to decode are dropped silently.
                typ.networkCodec().parse(ops, je.get(schluessel))
                        .result().ifPresent(wert ->
                                eintragen(werte, schluessel, wert));
            }
            stand.put(typ, werte);
        }
        // The received set replaces the whole snapshot, so types missing from the packet have no
        // values afterwards.
        WERTE = stand;
        vomServer = true;
        // Events use CLIENT_SYNC and are posted for each registry kind with registered types that
        // the client's registries contain.
        for (ResourceKey<Registry<?>> key : TYPEN.keySet()) {
            register.lookup(key).ifPresent(registry -> Bus.GLOBAL.post(
                    new DataMapsUpdatedEvent(register, registry,
                            DataMapsUpdatedEvent.UpdateCause.CLIENT_SYNC)));
        }
    }

    /**
     * True while WERTE holds values received from a server.
     */
    static volatile boolean vomServer;

    /** Abmelden: vom Server bezogene Karten verwerfen (eigene bleiben). */
    public static void abmelden() {
        // Only a snapshot received from a server is cleared; locally loaded values stay.
        if (vomServer) {
            WERTE = Map.of();
            vomServer = false;
        }
    }
}

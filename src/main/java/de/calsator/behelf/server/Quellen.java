/*
 * Loads two kinds of data-pack JSON on every server reload: per-block part entries (item, variant,
 * nails, tier bonus, count range) and disassembly definitions listed by block id. The Loader reads
 * and parses both folders in prepare; apply builds fresh maps and swaps them into the volatile
 * fields as immutable copies. get, zerlegen and zerlegenAlle therefore see either the old or the
 * new data as a whole. All lookups key on the block's registry id string. Unreadable or malformed
 * files are logged and skipped.
 */
package de.calsator.behelf.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import de.calsator.behelf.B7Behelf;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.FileToIdConverter;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimplePreparableReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.state.BlockState;
import de.calsator.neofab.neoforge.common.NeoForge;
import de.calsator.neofab.neoforge.event.AddServerReloadListenersEvent;

import org.jspecify.annotations.Nullable;

/**
 * Welche Teile ein Möbelblock hergibt und welche Blöcke zerlegbar sind —
 * aus data/…/b7_behelf/quellen/*.json und data/…/b7_behelf/zerlegen/*.json.
 */
public final class Quellen {
    private Quellen() {
    }

    /**
     * The four-argument constructor fixes min and max to 1.
     */
    public record Eintrag(Identifier item, String variante, double naegel, int stufeBonus, int min, int max) {
        public Eintrag(Identifier item, String variante, double naegel, int stufeBonus) {
            this(item, variante, naegel, stufeBonus, 1, 1);
        }
    }

    /**
     * Both maps start empty, so lookups return null until the first reload. Each reload replaces
     * them whole instead of mutating them.
     */
    private static volatile Map<String, Map<String, Eintrag>> map = Map.of();
    private static volatile Map<String, Zerlegen.Def> zerlegen = Map.of();

    public static void init() {
        NeoForge.EVENT_BUS.addListener(AddServerReloadListenersEvent.class, (AddServerReloadListenersEvent event) ->
                event.addListener(B7Behelf.id("quellen"), new Loader()));
    }

    public static @Nullable Eintrag get(BlockState zustand, String teil) {
        Map<String, Eintrag> block = map.get(BuiltInRegistries.BLOCK.getKey(zustand.getBlock()).toString());
        if (block == null) return null;
        Eintrag eintrag = block.get(teil);
        // Falls back from the exact part to "bein" for parts starting with "leg_", then to "*".
        // For example, "leg_front" without an entry tries "bein", then "*".
        if (eintrag == null && teil.startsWith("leg_")) eintrag = block.get("bein");
        if (eintrag == null) eintrag = block.get("*");
        return eintrag;
    }

    public static Zerlegen.@Nullable Def zerlegen(BlockState zustand) {
        return zerlegen.get(BuiltInRegistries.BLOCK.getKey(zustand.getBlock()).toString());
    }

    /** Alle zerlegbaren Blöcke mit ihrer Definition. */
    public static Map<String, Zerlegen.Def> zerlegenAlle() {
        // Returns the immutable snapshot current at the call; later reloads do not change it.
        return zerlegen;
    }

    public static @Nullable Item item(Eintrag eintrag) {
        // Null when the item id is not registered.
        return BuiltInRegistries.ITEM.getOptional(eintrag.item()).orElse(null);
    }

    static final class Loader extends SimplePreparableReloadListener<Map<Identifier, JsonElement>[]> {
        private static final FileToIdConverter Q = FileToIdConverter.json("b7_behelf/quellen");
        private static final FileToIdConverter Z = FileToIdConverter.json("b7_behelf/zerlegen");

        @Override
        @SuppressWarnings("unchecked")
        protected Map<Identifier, JsonElement>[] prepare(ResourceManager manager, ProfilerFiller profiler) {
            // Index 0 holds the quellen files and index 1 the zerlegen files; apply relies on this
            // order.
            return new Map[]{read(manager, Q), read(manager, Z)};
        }

        static Map<Identifier, JsonElement> read(ResourceManager manager, FileToIdConverter converter) {
            Map<Identifier, JsonElement> dateien = new HashMap<>();
            for (var eintrag : converter.listMatchingResources(manager).entrySet()) {
                try (var reader = eintrag.getValue().openAsReader()) {
                    // Keys are the file ids derived by the converter. A file that cannot be opened
                    // or parsed is logged and left out.
                    dateien.put(converter.fileToId(eintrag.getKey()), JsonParser.parseReader(reader));
                } catch (Exception exc) {
                    B7Behelf.LOGGER.warn("B7BEHELF Datei {} nicht lesbar: {}", eintrag.getKey(), exc.toString());
                }
            }
            return dateien;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void apply(Map<Identifier, JsonElement>[] dateien, ResourceManager manager, ProfilerFiller profiler) {
            Map<String, Map<String, Eintrag>> neu = new HashMap<>();
            // Quellen: {"block": {"teil": {"item", "variante", "naegel", "stufe", "min", "max"}}}
            for (var datei : dateien[0].entrySet()) {
                // Errors are caught per file. A bad entry stops the rest of that file, but entries
                // already put into neu stay. Blocks named in several files merge their parts, and
                // a repeated part keeps whichever file came last in map iteration order.
                try {
                    for (var block : datei.getValue().getAsJsonObject().entrySet()) {
                        Map<String, Eintrag> teile = neu.computeIfAbsent(block.getKey(), s -> new HashMap<>());
                        for (var eintrag : block.getValue().getAsJsonObject().entrySet()) {
                            JsonObject obj = eintrag.getValue().getAsJsonObject();
                            Eintrag e = new Eintrag(
                                    Identifier.parse(obj.get("item").getAsString()),
                                    obj.has("variante") ? obj.get("variante").getAsString() : "",
                                    obj.has("naegel") ? obj.get("naegel").getAsDouble() : 0,
                                    obj.has("stufe") ? obj.get("stufe").getAsInt() : 0,
                                    obj.has("min") ? obj.get("min").getAsInt() : 1,
                                    obj.has("max") ? obj.get("max").getAsInt() : obj.has("min") ? obj.get("min").getAsInt() : 1);
                            teile.put(eintrag.getKey(), e);
                        }
                    }
                } catch (RuntimeException exc) {
                    B7Behelf.LOGGER.warn("B7BEHELF Quellen {} fehlerhaft: {}", datei.getKey(), exc.toString());
                }
            }

            Map<String, Zerlegen.Def> neuZerlegen = new HashMap<>();
            for (var datei : dateien[1].entrySet()) {
                try {
                    JsonObject obj = datei.getValue().getAsJsonObject();
                    Zerlegen.Def def = Zerlegen.Def.parse(datei.getKey().toString(), obj);
                    // One definition is parsed per file and shared by every block it lists. A
                    // block listed in several files keeps the last one processed.
                    for (var block : obj.getAsJsonArray("bloecke")) neuZerlegen.put(block.getAsString(), def);
                } catch (RuntimeException exc) {
                    B7Behelf.LOGGER.warn("B7BEHELF Zerlegen {} fehlerhaft: {}", datei.getKey(), exc.toString());
                }
            }

            // The new maps are published only after both are fully built.
            map = Map.copyOf(neu);
            zerlegen = Map.copyOf(neuZerlegen);
            B7Behelf.LOGGER.info("B7BEHELF Quellen: {} Möbel mit Teilen, {} zerlegbare Blöcke", neu.size(), neuZerlegen.size());
        }
    }
}

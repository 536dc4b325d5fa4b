/*
 * Decides whether a block belongs to a set of block ids read from a JSON catalog, which must be an
 * array of objects. The first mod file whose catalog parses to an array supplies the set: each
 * entry of category vehicles adds b7_decor: plus its id. ids() loads the set lazily unless forTest
 * is set, and is() caches each block's answer in BY_BLOCK. A set swapped in later therefore does
 * not change blocks already asked about.
 */
package de.calsator.platzieren.core;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import de.calsator.neofab.fml.ModList;
import de.calsator.neofab.fml.jarcontents.JarContents;
import de.calsator.neofab.neoforgespi.language.IModFileInfo;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Blöcke aus b7_decor, die im Katalog {@code b7_decor/blocks.json} unter der
 * Kategorie {@code vehicles} stehen.
 */
public final class Tiles {

    private static final String KATALOG = "b7_decor/blocks.json";

    /**
     * Null until first loaded. An empty set from a failed load is kept as well, so loading is not
     * retried.
     */
    private static volatile Set<String> ids;

    /** Ergebnis je Block zwischengespeichert. */
    private static final Map<Block, Boolean> BY_BLOCK = new ConcurrentHashMap<>();

    /** Nur für Tests: ersetzt den Katalog. */
    static volatile Set<String> forTest;

    private Tiles() {}

    public static boolean is(BlockState s) {
        if (s == null || s.isAir()) return false;
        // The registry key is compared as a namespace:path string.
        return BY_BLOCK.computeIfAbsent(s.getBlock(), b -> {
            Set<String> ids = Tiles.ids();
            return !ids.isEmpty()
                    && ids.contains(BuiltInRegistries.BLOCK.getKey(b).toString());
        });
    }

    public static int count() { return ids().size(); }

    /**
     * The test set, when present, takes precedence over the loaded catalog.
     */
    static Set<String> ids() {
        Set<String> t = forTest;
        if (t != null) return t;
        Set<String> s = ids;
        if (s == null) ids = s = load();
        return s;
    }

    private static Set<String> load() {
        Set<String> out = new HashSet<>();
        try {
            ModList mods = ModList.get();
            // Without a mod list the result is an empty set.
            if (mods == null) return out;
            for (IModFileInfo mf : mods.getModFiles()) {
                JarContents c = mf.getFile().getContents();
                if (!c.containsFile(KATALOG)) continue;
                try (InputStream in = c.openFile(KATALOG)) {
                    if (in == null) continue;
                    JsonElement root = JsonParser.parseReader(
                            new InputStreamReader(in, StandardCharsets.UTF_8));
                    // A file whose root is not an array is skipped, and the search moves on to the
                    // next mod file.
                    if (!root.isJsonArray()) continue;
                    for (JsonElement e : root.getAsJsonArray()) {
                        if (!e.isJsonObject()) continue;
                        JsonObject o = e.getAsJsonObject();
                        if (!o.has("id") || !o.has("category")) continue;
                        // A non-string value would throw; the outer catch then keeps the entries
                        // gathered so far.
                        if (!"vehicles".equals(o.get("category").getAsString())) continue;
                        out.add("b7_decor:" + o.get("id").getAsString());
                    }
                }
                // The first file with an array root ends the search, even if it produced no
                // entries.
                return out; // die erste lesbare Datei reicht
            }
        } catch (Exception ignore) {
            // Ohne Katalog gibt es einfach keine Einträge.
        }
        return out;
    }
}

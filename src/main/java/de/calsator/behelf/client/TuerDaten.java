/*
 * Reads door geometry for blocks from the behelf/tueren.json resource into an immutable map keyed
 * by block id, which get and alle then serve. Until laden runs the map is empty, and each call
 * replaces it as a whole. Coordinates in the file are in sixteenths and are divided by 16 into the
 * 0..1 block range. A Tuer's hinge point is chosen per block state by testing its Scharnier rules
 * through passt, and mit builds a state that carries a rule's conditions.
 */
package de.calsator.behelf.client;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import de.calsator.behelf.B7Behelf;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.AABB;

import org.jspecify.annotations.Nullable;

/**
 * Türen-Geometrie aus behelf/tueren.json: pro Block die Türen-Einzelstücke,
 * die Würfel (AABB, in 1/16) und der Scharnier-Punkt.
 */
public final class TuerDaten {

    private TuerDaten() {}

    /**
     * Per-block entry: drehung maps names to integers, modus defaults to "statisch" when absent,
     * alt is an empty map when absent, and tueren holds each door piece under its JSON key.
     */
    public record Block(Map<String, Integer> drehung, String modus,
                        Map<String, String> alt, Map<String, Tuer> tueren) {}

    /**
     * Volatile and only ever replaced by a finished immutable map, so readers on other threads see
     * either the old set or the new one, never a half-built one.
     */
    private static volatile Map<String, Block> map = Map.of();

    public static Map<String, Block> alle() { return map; }

    /** Tür-Geometrie für eine Block-id, oder null. */
    public static @Nullable Block get(String id) { return map.get(id); }

    public static void laden() {
        Map<String, Block> frisch = new HashMap<>();
        try {
            Resource res = Minecraft.getInstance().getResourceManager()
                    .getResource(B7Behelf.id("behelf/tueren.json")).orElse(null);
            // With no resource the method returns before publishing, so the previous map stays in
            // place and nothing is logged.
            if (res == null) return;
            try (InputStreamReader in = new InputStreamReader(res.open(), StandardCharsets.UTF_8)) {
                JsonObject root = JsonParser.parseReader(in).getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : root.entrySet()) {
                    JsonObject bk = e.getValue().getAsJsonObject();
                    Map<String, Integer> drehung = new HashMap<>();
                    for (Map.Entry<String, JsonElement> d : bk.getAsJsonObject("drehung").entrySet())
                        drehung.put(d.getKey(), d.getValue().getAsInt());
                    Map<String, Tuer> tueren = new HashMap<>();
                    for (Map.Entry<String, JsonElement> t : bk.getAsJsonObject("tueren").entrySet()) {
                        JsonObject to = t.getValue().getAsJsonObject();
                        List<String> teile = new ArrayList<>();
                        for (JsonElement p : to.getAsJsonArray("teile")) teile.add(p.getAsString());
                        List<AABB> kaesten = new ArrayList<>();
                        // Each box is six numbers, min x y z then max x y z; for example
                        // [0,0,0,16,16,8] becomes an AABB from (0,0,0) to (1,1,0.5).
                        for (JsonElement w : to.getAsJsonArray("kaesten")) {
                            JsonArray k = w.getAsJsonArray();
                            kaesten.add(new AABB(
                                    k.get(0).getAsDouble() / 16, k.get(1).getAsDouble() / 16,
                                    k.get(2).getAsDouble() / 16, k.get(3).getAsDouble() / 16,
                                    k.get(4).getAsDouble() / 16, k.get(5).getAsDouble() / 16));
                        }
                        List<Scharnier> scharniere = new ArrayList<>();
                        // scharniere is optional; without it the list is empty and
                        // punkt(BlockState) always falls back to the base hinge.
                        if (to.has("scharniere")) {
                            for (JsonElement s : to.getAsJsonArray("scharniere")) {
                                JsonObject so = s.getAsJsonObject();
                                scharniere.add(new Scharnier(strMap(so.getAsJsonObject("wenn")),
                                        punkt(so.getAsJsonArray("punkt"))));
                            }
                        }
                        // Only the first character of achse is kept, so "x" gives 'x'; an absent
                        // or empty value gives 'y', and rest defaults to 0.
                        String achse = to.has("achse")
                                ? to.get("achse").getAsString() : "y";
                        tueren.put(t.getKey(), new Tuer(t.getKey(), List.copyOf(teile),
                                List.copyOf(kaesten),
                                punkt(to.getAsJsonArray("scharnier")),
                                List.copyOf(scharniere),
                                achse.isEmpty() ? 'y' : achse.charAt(0),
                                to.has("rest") ? to.get("rest").getAsInt() : 0));
                    }
                    frisch.put(e.getKey(), new Block(Map.copyOf(drehung),
                            bk.has("modus") ? bk.get("modus").getAsString() : "statisch",
                            strMap(bk.has("alt") ? bk.getAsJsonObject("alt") : null),
                            Map.copyOf(tueren)));
                }
            }
        } catch (Exception e) {
            // Any parse error ends reading, but blocks completed before it stay in frisch and are
            // still published below.
            B7Behelf.LOGGER.warn("B7BEHELF Tür-Daten nicht lesbar: {}", e.toString());
        }
        map = Map.copyOf(frisch);
        B7Behelf.LOGGER.info("B7BEHELF Tür-Daten: {} Behälter", frisch.size());
    }

    /** Bedingter Scharnier-Punkt: gilt, wenn der blockstate auf alle Bedingungen passt. */
    public record Scharnier(Map<String, String> wenn, double[] punkt) {}

    /** Der blockstate erfüllt alle Bedingungen. */
    static boolean passt(BlockState state, Map<String, String> wenn) {
        // An empty condition map passes; a condition naming a property the block lacks fails, and
        // values are compared as the property's own name strings.
        for (Map.Entry<String, String> w : wenn.entrySet()) {
            Property<?> p = state.getBlock().getStateDefinition().getProperty(w.getKey());
            if (p == null || !p.getName(state.getValue(p)).equals(w.getValue())) return false;
        }
        return true;
    }

    /** Kopie des blockstate mit den Bedingungs-Eigenschaften. */
    static BlockState mit(BlockState state, Map<String, String> wenn) {
        BlockState s = state;
        for (Map.Entry<String, String> w : wenn.entrySet()) {
            Property<?> p = s.getBlock().getStateDefinition().getProperty(w.getKey());
            if (p == null) continue;
            // Properties the block lacks and values the property cannot parse are skipped without
            // error, so the result may carry only some of the conditions.
            Optional<?> wert = p.getValue(w.getValue());
            if (wert.isPresent()) s = with(s, p, (Comparable<?>) wert.get());
        }
        return s;
    }

    /**
     * Raw types bridge the wildcard Property<?> and Comparable<?>, which setValue's generic
     * signature cannot accept together.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static BlockState with(BlockState s, Property p, Comparable<?> v) {
        return s.setValue(p, (Comparable) v);
    }

    /**
     * A null object yields an empty immutable map, which is how a missing alt section is handled.
     */
    static Map<String, String> strMap(@Nullable JsonObject o) {
        Map<String, String> m = new HashMap<>();
        if (o != null) for (Map.Entry<String, JsonElement> e : o.entrySet())
            m.put(e.getKey(), e.getValue().getAsString());
        return Map.copyOf(m);
    }

    /**
     * Expects at least three numbers and scales each from sixteenths, e.g. [8,0,16] gives {0.5, 0,
     * 1}.
     */
    static double[] punkt(JsonArray a) {
        return new double[] {a.get(0).getAsDouble() / 16, a.get(1).getAsDouble() / 16, a.get(2).getAsDouble() / 16};
    }

    /** Tür-Stück mit Scharnier-Punkt und Kasten in Anzeige-Modell-Einheiten (0..1). */
    public record Tuer(String key, List<String> teile, List<AABB> kaesten,
                       double[] scharnier, List<Scharnier> scharniere, char achse, int rest) {
        /** Scharnier-Punkt für einen Zustand: die erste passende Regel, sonst der Grund-Punkt. */
        double[] punkt(BlockState s) {
            // Rules are tried in JSON order, so an earlier rule wins when several match.
            for (Scharnier sc : scharniere) if (passt(s, sc.wenn())) return sc.punkt();
            return scharnier;
        }
    }
}

// Stand-in for Minecraft: net.minecraft.tags.TagLoader (reads data/<ns>/tags/<registry>/**.json from the classpath into the registries).
package net.minecraft.tags;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Stream;
import net.minecraft.core.Holder;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;

/**
 * Reads tag JSON straight from the classpath roots instead of through Minecraft's resource
 * manager, so there is no pack selection and no reload step.
 */
public final class TagLoader {
    private TagLoader() {}

    /** Verzeichnis der Tags eines Registers, z. B. "tags/block" oder "tags/worldgen/biome". */
    public static String tagsDir(Registry<?> r) {
        Identifier k = r.key().identifier();
        return "tags/" + (k.getNamespace().equals("minecraft") ? k.getPath() : k.getNamespace() + "/" + k.getPath());
    }

    /** Liest alle Tags fuer die Register und bindet sie. */
    public static void loadAll(Iterable<? extends Registry<?>> registers) {
        Map<String, List<String>> dateien = alleDaten();
        for (Registry<?> r : registers) if (r instanceof MappedRegistry<?> m) laden(m, dateien);
    }

    @SuppressWarnings("unchecked")
    private static <T> void laden(MappedRegistry<T> r, Map<String, List<String>> dateien) {
        String dir = "/" + tagsDir(r) + "/";
        // Tag-Id -> Eintraege (als Text), Dateien in Klassenpfad-Reihenfolge gemischt
        Map<Identifier, List<JsonElement>> roh = new TreeMap<>();
        for (Map.Entry<String, List<String>> e : dateien.entrySet()) {
            String pfad = e.getKey(); // data/<ns>/tags/<dir>/<name>.json
            int i = pfad.indexOf(dir);
            if (!pfad.startsWith("data/") || i < 0 || !pfad.endsWith(".json")) continue;
            String ns = pfad.substring(5, i);
            if (ns.contains("/")) continue;
            Identifier id = Identifier.tryParse(ns + ":" + pfad.substring(i + dir.length(), pfad.length() - 5));
            if (id == null) continue;
            for (String text : e.getValue()) {
                JsonObject o = JsonParser.parseString(text).getAsJsonObject();
                List<JsonElement> liste = roh.computeIfAbsent(id, x -> new ArrayList<>());
                if (o.has("replace") && o.get("replace").getAsBoolean()) liste.clear();
                if (o.has("values")) o.getAsJsonArray("values").forEach(liste::add);
            }
        }
        Map<TagKey<T>, List<Holder<T>>> fertig = new LinkedHashMap<>();
        for (Identifier id : roh.keySet()) aufloesen(r, id, roh, fertig, new LinkedHashSet<>());
        r.bindTags(fertig);
    }

    private static <T> List<Holder<T>> aufloesen(MappedRegistry<T> r, Identifier id, Map<Identifier, List<JsonElement>> roh,
                                                 Map<TagKey<T>, List<Holder<T>>> fertig, Set<Identifier> pfad) {
        TagKey<T> key = TagKey.create(r.key(), id);
        List<Holder<T>> schon = fertig.get(key);
        if (schon != null) return schon;
        // A tag that is part of a cycle, or one that names a tag never defined, resolves to an
        // empty list here; Minecraft reports such tags as errors and leaves them out.
        if (!pfad.add(id) || !roh.containsKey(id)) return List.of();
        Set<Holder<T>> ergebnis = new LinkedHashSet<>();
        for (JsonElement el : roh.get(id)) {
            String eintrag = el.isJsonObject() ? el.getAsJsonObject().get("id").getAsString() : el.getAsString();
            if (eintrag.startsWith("#")) {
                Identifier unter = Identifier.tryParse(eintrag.substring(1));
                if (unter != null) ergebnis.addAll(aufloesen(r, unter, roh, fertig, pfad));
            } else {
                Identifier eid = Identifier.tryParse(eintrag);
                // Unknown element ids are dropped silently, and the object form's required flag is
                // never read; in Minecraft, a missing required entry stops the tag from loading.
                if (eid != null) r.get(eid).ifPresent(ergebnis::add);
            }
        }
        pfad.remove(id);
        List<Holder<T>> liste = List.copyOf(ergebnis);
        fertig.put(key, liste);
        return liste;
    }

    /** Alle Tag-Dateien unter data/ im Klassenpfad: Pfad -> Inhalte (mehrere Wurzeln moeglich). */
    static Map<String, List<String>> alleDaten() { return daten("/tags/"); }

    /** Alle Dateien unter data/ im Klassenpfad, deren Pfad den Teil enthaelt: Pfad -> Inhalte. */
    public static Map<String, List<String>> daten(String teil) {
        Map<String, List<String>> aus = new LinkedHashMap<>();
        for (Path wurzel : net.minecraft.server.ReloadableServerResources.klassenpfadWurzeln()) {
            try (Stream<Path> s = Files.walk(wurzel.resolve("data"))) {
                for (Path p : s.filter(Files::isRegularFile).toList()) {
                    String pfad = wurzel.relativize(p).toString().replace('\\', '/');
                    if (pfad.contains(teil))
                        aus.computeIfAbsent(pfad, x -> new ArrayList<>()).add(Files.readString(p, StandardCharsets.UTF_8));
                }
            } catch (IOException e) {
                System.err.println("Tags: Klassenpfad nicht lesbar: " + e);
            }
        }
        return aus;
    }
}

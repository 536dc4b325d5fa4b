/*
 * Scans the resource roots of every loaded mod for JSON biome modifiers under
 * data/<namespace>/neoforge/biome_modifier and turns each one into Fabric biome modification
 * registrations. laden walks the folders, builds an identifier from the namespace and relative
 * path, parses each file and hands it to eintrag. eintrag first evaluates both condition blocks
 * with bedingung and fabricBedingung, builds a biome predicate with auswahl, and then branches on
 * the modifier type to add features, remove features or add spawns. The static counters angemeldet
 * and ausgelassen are shared by all these calls and are reported in one log line at the end of
 * laden; nothing in this class resets them.
 */
package de.calsator.neofab;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.fabricmc.fabric.api.biome.v1.BiomeModifications;
import net.fabricmc.fabric.api.biome.v1.BiomeSelectionContext;
import net.fabricmc.fabric.api.biome.v1.ModificationPhase;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.GenerationStep;

public final class BiomeModifikationen {

    private BiomeModifikationen() {
    }

    /**
     * Counts one per added feature id, one per remove_features file and one per spawner entry, so
     * a file adding three features adds 3.
     */
    static int angemeldet;
    /**
     * Counts unreadable or throwing files, files whose conditions fail, unsupported modifier
     * types, and each feature tag skipped in add_features.
     */
    static int ausgelassen;

    // Durchsucht alle Mods nach data/<namensraum>/neoforge/biome_modifier/**.json
    static void laden() {
        // Each mod container can have several root paths, and all of them are scanned; a root
        // without a data directory is skipped.
        for (ModContainer mod : FabricLoader.getInstance().getAllMods()) {
            for (Path wurzel : mod.getRootPaths()) {
                Path data = wurzel.resolve("data");
                if (!Files.isDirectory(data)) {
                    continue;
                }
                // An IOException while listing namespaces or walking a folder ends the scan of
                // this root and is logged once with the mod id, while per-file failures are caught
                // further in and skip only that file.
                try (Stream<Path> namensraeume = Files.list(data)) {
                    for (Path namensraum : (Iterable<Path>) namensraeume::iterator) {
                        Path ordner = namensraum.resolve("neoforge").resolve("biome_modifier");
                        if (!Files.isDirectory(ordner)) {
                            continue;
                        }
                        // Files.walk recurses, so files in subfolders get the folder names as path
                        // segments of their id.
                        try (Stream<Path> dateien = Files.walk(ordner)) {
                            for (Path datei : (Iterable<Path>) dateien.filter(p -> p.toString().endsWith(".json"))::iterator) {
                                // Backslash separators become forward slashes so ids come out the
                                // same on every file system, e.g. "ores\tin.json" becomes
                                // "ores/tin.json".
                                String relativ = ordner.relativize(datei).toString().replace('\\', '/');
                                // The ".json" suffix is cut off, so
                                // data/example/neoforge/biome_modifier/ores/tin.json gives the id
                                // example:ores/tin; any slash in the namespace directory name is
                                // removed first.
                                Identifier id = Identifier.fromNamespaceAndPath(
                                        namensraum.getFileName().toString().replace("/", ""),
                                        relativ.substring(0, relativ.length() - ".json".length()));
                                try {
                                    // A root that is not a JSON object makes getAsJsonObject
                                    // throw, and exceptions from eintrag (bad step name, unknown
                                    // entity, missing field) land in the same catch; registrations
                                    // eintrag made before throwing stay in place and stay counted.
                                    JsonObject json = JsonParser.parseString(Files.readString(datei, StandardCharsets.UTF_8))
                                            .getAsJsonObject();
                                    eintrag(id, json);
                                } catch (RuntimeException | IOException e) {
                                    ausgelassen++;
                                    Bus.LOG.warn("Biom-Modifikator {} nicht lesbar", id, e);
                                }
                            }
                        }
                    }
                } catch (IOException e) {
                    Bus.LOG.warn("Biom-Modifikatoren in {} nicht lesbar", mod.getMetadata().getId(), e);
                }
            }
        }
        Bus.LOG.info("B7NEOFAB Biom-Modifikatoren: {} angemeldet, {} ausgelassen", angemeldet, ausgelassen);
    }


    /**
     * Evaluates NeoForge-style conditions: a missing or null element is true, an array is an AND
     * of its members, and an object is chosen by its "type". An empty array is true, and an object
     * with no or an unknown type is also true, so unknown conditions never skip a file. Example:
     * {"type":"neoforge:not","value":{"type":"neoforge:mod_loaded","modid":"x"}} is true exactly
     * when x is not loaded.
     */
    static boolean bedingung(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return true;
        }
        if (element.isJsonArray()) {
            for (JsonElement glied : element.getAsJsonArray()) {
                if (!bedingung(glied)) {
                    return false;
                }
            }
            return true;
        }
        JsonObject objekt = element.getAsJsonObject();
        String typ = objekt.has("type") ? objekt.get("type").getAsString() : "";
        return switch (typ) {
            case "neoforge:mod_loaded" -> FabricLoader.getInstance().isModLoaded(objekt.get("modid").getAsString());
            case "neoforge:not" -> !bedingung(objekt.get("value"));
            // The "values" array goes back through the array branch above, which already ANDs its
            // members.
            case "neoforge:and" -> bedingung(objekt.get("values"));
            // Returns on the first true member; an empty "values" array yields false.
            case "neoforge:or" -> {
                for (JsonElement glied : objekt.getAsJsonArray("values")) {
                    if (bedingung(glied)) {
                        yield true;
                    }
                }
                yield false;
            }
            case "neoforge:true" -> true;
            case "neoforge:false" -> false;
            default -> true;
        };
    }


    /**
     * Same recursive scheme as bedingung, but for Fabric load conditions keyed on "condition". Mod
     * lists go through liste, so "values" may be one string or an array. With an empty list
     * all_mods_loaded is true and any_mods_loaded is false; any type not listed here is true.
     */
    static boolean fabricBedingung(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return true;
        }
        if (element.isJsonArray()) {
            for (JsonElement glied : element.getAsJsonArray()) {
                if (!fabricBedingung(glied)) {
                    return false;
                }
            }
            return true;
        }
        JsonObject objekt = element.getAsJsonObject();
        String typ = objekt.has("condition") ? objekt.get("condition").getAsString() : "";
        return switch (typ) {
            case "fabric:all_mods_loaded" -> {
                for (String mod : liste(objekt.get("values"))) {
                    if (!FabricLoader.getInstance().isModLoaded(mod)) {
                        yield false;
                    }
                }
                yield true;
            }
            case "fabric:any_mods_loaded" -> {
                for (String mod : liste(objekt.get("values"))) {
                    if (FabricLoader.getInstance().isModLoaded(mod)) {
                        yield true;
                    }
                }
                yield false;
            }
            case "fabric:not" -> !fabricBedingung(objekt.get("value"));
            case "fabric:and" -> fabricBedingung(objekt.get("values"));
            case "fabric:or" -> {
                for (JsonElement glied : objekt.getAsJsonArray("values")) {
                    if (fabricBedingung(glied)) {
                        yield true;
                    }
                }
                yield false;
            }
            case "fabric:true" -> true;
            default -> true;
        };
    }


    /**
     * Builds the biome predicate once at load time, so biome ids and tags are parsed here and a
     * malformed id throws into laden's catch. A missing "biomes" entry selects no biome at all.
     */
    static Predicate<BiomeSelectionContext> auswahl(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return kontext -> false;
        }
        if (element.isJsonPrimitive()) {
            String wert = element.getAsString();
            // A leading "#" marks a biome tag, e.g. "#minecraft:is_forest" tests tag
            // minecraft:is_forest; any other string must equal one biome key.
            if (wert.startsWith("#")) {
                TagKey<Biome> schluessel = TagKey.create(Registries.BIOME, Identifier.parse(wert.substring(1)));
                return kontext -> kontext.hasTag(schluessel);
            }
            ResourceKey<Biome> schluessel = ResourceKey.create(Registries.BIOME, Identifier.parse(wert));
            return kontext -> kontext.getBiomeKey().equals(schluessel);
        }
        // An array is an OR of its parts and an empty array matches nothing.
        if (element.isJsonArray()) {
            List<Predicate<BiomeSelectionContext>> teile = new ArrayList<>();
            for (JsonElement teil : element.getAsJsonArray()) {
                teile.add(auswahl(teil));
            }
            return kontext -> {
                for (var teil : teile) {
                    if (teil.test(kontext)) {
                        return true;
                    }
                }
                return false;
            };
        }
        JsonObject objekt = element.getAsJsonObject();
        String typ = objekt.has("type") ? objekt.get("type").getAsString() : "";
        return switch (typ) {
            // Requires every part to match; with an empty "values" array the loop never runs and
            // every biome matches.
            case "neoforge:and" -> {
                List<Predicate<BiomeSelectionContext>> teile = new ArrayList<>();
                for (JsonElement teil : objekt.getAsJsonArray("values")) {
                    teile.add(auswahl(teil));
                }
                yield kontext -> {
                    for (var teil : teile) {
                        if (!teil.test(kontext)) {
                            return false;
                        }
                    }
                    return true;
                };
            }
            // OR reuses the array branch, so "values" must be an array or one string.
            case "neoforge:or" -> auswahl(objekt.get("values"));
            case "neoforge:not" -> auswahl(objekt.get("value")).negate();
            case "neoforge:any" -> kontext -> true;
            // Unsupported selector objects, including ones without a type, log a warning and match
            // no biome, so the modifier registers but never applies.
            default -> {
                Bus.LOG.warn("Biom-Auswahl {} nicht unterstützt", typ);
                yield kontext -> false;
            }
        };
    }

    /**
     * Normalizes a string or an array of strings to a new mutable list; null and JSON objects both
     * give an empty list, and an array member that is itself an object or array throws.
     */
    static List<String> liste(JsonElement element) {
        List<String> ergebnis = new ArrayList<>();
        if (element == null || element.isJsonNull()) {
            return ergebnis;
        }
        if (element.isJsonPrimitive()) {
            ergebnis.add(element.getAsString());
        } else if (element.isJsonArray()) {
            for (JsonElement eintrag : element.getAsJsonArray()) {
                ergebnis.add(eintrag.getAsString());
            }
        }
        return ergebnis;
    }


    /**
     * Locale.ROOT keeps uppercasing independent of the system locale, so "underground_ores" gives
     * UNDERGROUND_ORES; an unknown name makes valueOf throw IllegalArgumentException.
     */
    static GenerationStep.Decoration schritt(String name) {
        return GenerationStep.Decoration.valueOf(name.toUpperCase(Locale.ROOT));
    }

    /**
     * Both condition blocks are checked before anything is built; if either is false the file
     * counts once as skipped and registers nothing.
     */
    static void eintrag(Identifier id, JsonObject json) {
        if (!bedingung(json.get("neoforge:conditions")) || !fabricBedingung(json.get("fabric:load_conditions"))) {
            ausgelassen++;
            return;
        }
        String typ = json.has("type") ? json.get("type").getAsString() : "";
        Predicate<BiomeSelectionContext> auswahl = auswahl(json.get("biomes"));
        switch (typ) {
            // Each plain feature id is registered separately under the same step and predicate;
            // feature tags are not expanded and each one counts as skipped.
            case "neoforge:add_features" -> {
                GenerationStep.Decoration schritt = schritt(json.get("step").getAsString());
                for (String feature : liste(json.get("features"))) {
                    if (feature.startsWith("#")) {
                        Bus.LOG.warn("Biom-Modifikator {}: Feature-Tag {} nicht unterstützt", id, feature);
                        ausgelassen++;
                        continue;
                    }
                    BiomeModifications.addFeature(auswahl, schritt,
                            ResourceKey.create(Registries.PLACED_FEATURE, Identifier.parse(feature)));
                    angemeldet++;
                }
            }
            // Registers one removal modification under the file's own id in the REMOVALS phase;
            // step names are parsed now, while feature keys are created each time the callback
            // runs and tags are skipped there without a log.
            case "neoforge:remove_features" -> {
                List<GenerationStep.Decoration> schritte = new ArrayList<>();
                for (String s : liste(json.get("steps"))) {
                    schritte.add(schritt(s));
                }
                var features = liste(json.get("features"));
                BiomeModifications.create(id).add(ModificationPhase.REMOVALS, auswahl, kontext -> {
                    for (String feature : features) {
                        if (feature.startsWith("#")) {
                            continue;
                        }
                        var schluessel = ResourceKey.create(Registries.PLACED_FEATURE, Identifier.parse(feature));
                        // Ohne Schritte wird das Feature aus allen Schritten entfernt
                        if (schritte.isEmpty()) {
                            kontext.getGenerationSettings().removeFeature(schluessel);
                            continue;
                        }
                        for (var entfernungsSchritt : schritte) {
                            kontext.getGenerationSettings().removeFeature(entfernungsSchritt, schluessel);
                        }
                    }
                });
                angemeldet++;
            }
            case "neoforge:add_spawns" -> {
                JsonElement spawners = json.get("spawners");
                // "spawners" may be one object or an array; a single object is wrapped in a fresh
                // array, and a missing "spawners" throws, so laden counts the file as skipped.
                JsonArray faelle = spawners.isJsonArray() ? spawners.getAsJsonArray() : new JsonArray();
                if (spawners.isJsonObject()) {
                    faelle.add(spawners);
                }
                for (JsonElement fall : faelle) {
                    JsonObject o = fall.getAsJsonObject();
                    Identifier artId = Identifier.parse(o.get("type").getAsString());
                    // An unknown entity type aborts the rest of the file, and spawners registered
                    // before it remain.
                    if (!BuiltInRegistries.ENTITY_TYPE.containsKey(artId)) {
                        throw new IllegalArgumentException("Unbekannter Entitätstyp " + artId);
                    }
                    EntityType<?> art = BuiltInRegistries.ENTITY_TYPE.getValue(artId);
                    // The mob category comes from the entity type itself; "weight" is required,
                    // and minCount and maxCount default to 1 each.
                    BiomeModifications.addSpawn(auswahl, art.getCategory(), art,
                            o.get("weight").getAsInt(),
                            o.has("minCount") ? o.get("minCount").getAsInt() : 1,
                            o.has("maxCount") ? o.get("maxCount").getAsInt() : 1);
                    angemeldet++;
                }
            }
            default -> {
                Bus.LOG.warn("Biom-Modifikator {}: Art {} nicht unterstützt", id, typ);
                ausgelassen++;
            }
        }
    }
}

// Stand-in for Fabric Loader: one mod read from a fabric.mod.json (container and metadata, loader internals).
package net.fabricmc.loader.impl;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import net.fabricmc.loader.api.ModContainer;
import net.fabricmc.loader.api.Version;
import net.fabricmc.loader.api.metadata.CustomValue;
import net.fabricmc.loader.api.metadata.ModDependency;
import net.fabricmc.loader.api.metadata.ModMetadata;
import net.fabricmc.loader.api.metadata.ModOrigin;

/** Container und Metadaten einer Mod in einem. */
public final class ModEintrag implements ModContainer, ModMetadata {
    /** Ein Mixin-Config-Name mit Umgebung: "*" (beide), "client" oder "server". */
    public record Mixin(String modId, String config, String environment) {}

    private final String id;
    private final Version version;
    private final String name;
    private final List<String> provides = new ArrayList<>();
    private final List<ModDependency> dependencies = new ArrayList<>();
    private final Map<String, CustomValue> custom = new LinkedHashMap<>();
    private final Map<String, List<String>> entrypoints = new LinkedHashMap<>();
    private final List<Mixin> mixins = new ArrayList<>();
    private final List<Path> roots;
    private final ModOrigin origin;

    /** Aus dem JSON-Objekt einer fabric.mod.json; roots sind die Wurzeln, origin die Datei/der Ordner. */
    ModEintrag(JsonObject json, List<Path> roots, List<Path> originPaths) {
        this.id = json.get("id").getAsString();
        // The version stays a raw string and is never parsed as a semantic version, unlike in
        // Fabric Loader.
        this.version = new Ver(json.has("version") ? json.get("version").getAsString() : "0");
        this.name = json.has("name") ? json.get("name").getAsString() : id;
        if (json.has("provides")) {
            for (JsonElement e : json.getAsJsonArray("provides")) provides.add(e.getAsString());
        }
        for (ModDependency.Kind art : ModDependency.Kind.values()) {
            if (json.has(art.getKey()) && json.get(art.getKey()).isJsonObject()) {
                // Only the kind and mod ID of a dependency are kept; its version requirements are
                // dropped.
                for (String abh : json.getAsJsonObject(art.getKey()).keySet()) dependencies.add(new Abh(art, abh));
            }
        }
        if (json.has("custom") && json.get("custom").isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : json.getAsJsonObject("custom").entrySet()) {
                custom.put(e.getKey(), Werte.von(e.getValue()));
            }
        }
        if (json.has("entrypoints") && json.get("entrypoints").isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : json.getAsJsonObject("entrypoints").entrySet()) {
                List<String> l = new ArrayList<>();
                for (JsonElement ep : e.getValue().getAsJsonArray()) {
                    // For the object form only value is read and an adapter key is ignored, so
                    // every entry point is built as a plain class rather than through a language
                    // adapter.
                    l.add(ep.isJsonObject() ? ep.getAsJsonObject().get("value").getAsString() : ep.getAsString());
                }
                entrypoints.put(e.getKey(), l);
            }
        }
        if (json.has("mixins")) {
            for (JsonElement m : json.getAsJsonArray("mixins")) {
                if (m.isJsonObject()) {
                    JsonObject o = m.getAsJsonObject();
                    mixins.add(new Mixin(id, o.get("config").getAsString(),
                            o.has("environment") ? o.get("environment").getAsString() : "*"));
                } else {
                    mixins.add(new Mixin(id, m.getAsString(), "*"));
                }
            }
        }
        this.roots = List.copyOf(roots);
        List<Path> op = List.copyOf(originPaths);
        this.origin = new Herkunft(op.isEmpty() ? ModOrigin.Kind.UNKNOWN : ModOrigin.Kind.PATH, op);
    }

    /** Eingebaute Mod ohne fabric.mod.json (minecraft, fabric-api, java). */
    ModEintrag(String id, String version, String name, List<Path> roots) {
        this.id = id;
        this.version = new Ver(version);
        this.name = name;
        this.roots = List.copyOf(roots);
        this.origin = new Herkunft(ModOrigin.Kind.UNKNOWN, List.of());
    }

    public Map<String, List<String>> entrypoints() {
        return Collections.unmodifiableMap(entrypoints);
    }

    public List<Mixin> mixins() {
        return Collections.unmodifiableList(mixins);
    }

    // ---- ModContainer ----

    @Override public ModMetadata getMetadata() { return this; }
    @Override public List<Path> getRootPaths() { return roots; }
    @Override public ModOrigin getOrigin() { return origin; }

    @Override
    public Optional<Path> findPath(String file) {
        String rel = file.startsWith("/") ? file.substring(1) : file;
        for (Path root : roots) {
            Path p = root.resolve(rel);
            if (Files.exists(p)) return Optional.of(p);
        }
        return Optional.empty();
    }

    // ---- ModMetadata ----

    @Override public String getId() { return id; }
    @Override public Version getVersion() { return version; }
    @Override public String getName() { return name; }
    @Override public Collection<String> getProvides() { return Collections.unmodifiableList(provides); }
    @Override public Collection<ModDependency> getDependencies() { return Collections.unmodifiableList(dependencies); }
    @Override public boolean containsCustomValue(String key) { return custom.containsKey(key); }
    @Override public CustomValue getCustomValue(String key) { return custom.get(key); }

    @Override
    public String toString() {
        return id + " " + version.getFriendlyString();
    }

    private record Ver(String getFriendlyString) implements Version {
        @Override
        public String toString() {
            return getFriendlyString;
        }
    }

    private record Abh(Kind getKind, String getModId) implements ModDependency {}

    private record Herkunft(Kind getKind, List<Path> paths) implements ModOrigin {
        @Override
        public List<Path> getPaths() {
            if (getKind != Kind.PATH) throw new UnsupportedOperationException("Herkunft " + getKind + " hat keine Pfade");
            return paths;
        }

        @Override
        public String getParentModId() {
            throw new UnsupportedOperationException("nicht verschachtelt");
        }

        @Override
        public String getParentSubLocation() {
            throw new UnsupportedOperationException("nicht verschachtelt");
        }
    }
}

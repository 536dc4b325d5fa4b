/*
 * Derives the model boxes of a modded block state by reading its blockstate JSON, choosing variant
 * and multipart entries against the state's property values, and resolving each referenced model
 * through composite children or its parent chain into element boxes. Those boxes are then rotated
 * and converted to block units. Results are cached in concurrent maps per state, per block
 * definition, per model id and per namespace-to-jar, and clear() empties all four together. All
 * file access goes through readJson, which delegates to an installed Source instead of the mod
 * list when one is set. A runtime failure while computing a state yields NONE, and that result is
 * cached like any other.
 */
package de.calsator.platzieren.core;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import de.calsator.neofab.fml.ModList;
import de.calsator.neofab.fml.jarcontents.JarContents;
import de.calsator.neofab.neoforgespi.language.IModFileInfo;
import de.calsator.platzieren.B7Platzieren;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.AABB;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Liest die Modellform eines Bloecks aus seinen Assets, vom blockstate ueber das
 * model-json bis zu den element-boxen. Vanilla-Bloecke bleiben ohne Form.
 */
public final class ModelBoxes {

    /**
     * Empty result with known=false and null bounds; returned for minecraft-namespace blocks,
     * blocks without a readable blockstate, states that throw, and states whose models give no
     * box.
     */
    public static final Boxes NONE = new Boxes(new AABB[0], false, false, null);

    /**
     * Tolerance in block units, so a box ending exactly on a face, or off by rounding after
     * rotation, is not flagged; e.g. maxY 1.00005 still counts as inside.
     */
    private static final double EPS = 1.0e-4;

    /**
     * Holds NONE results too, so a failing state is not recomputed until clear().
     */
    private static final Map<BlockState, Boxes> BY_STATE = new ConcurrentHashMap<>();

    /**
     * Values are Optional because ConcurrentHashMap rejects null; an empty Optional records a
     * block without a readable blockstate file.
     */
    private static final Map<Block, Optional<Def>> DEFS = new ConcurrentHashMap<>();

    /**
     * Keyed by the full namespaced id; an empty Optional caches models that are missing,
     * unreadable or in the minecraft namespace.
     */
    private static final Map<String, Optional<List<float[]>>> MODELS = new ConcurrentHashMap<>();

    /**
     * Maps a namespace to the jar that last served one of its files, so later reads try that jar
     * first.
     */
    private static final Map<String, Optional<JarContents>> NS_FILE = new ConcurrentHashMap<>();

    /**
     * Updated only on mod-list reads, because readJson returns before its try block when a Source
     * is set; reported by stats() and not reset by clear().
     */
    private static volatile long readFiles;
    private static volatile long readNanos;

    /** Ersetzt, wenn gesetzt, das Lesen aus den geladenen Mods. */
    static volatile Source source;

    /**
     * When installed, readJson hands every request to this and bypasses NS_FILE and the counters;
     * returning null means the file does not exist.
     */
    public interface Source {

        JsonObject read(String namespace, String path);

    }

    private ModelBoxes() {}

    /** Boxen mit Ursprung am Block, lazy und gecacht. */
    public static Boxes of(BlockState state) {
        // The get and the later put are separate steps, so two threads may compute the same
        // uncached state and each store its own result.
        Boxes cached = BY_STATE.get(state);
        if (cached != null) return cached;

        Boxes loaded;
        try {
            loaded = compute(state);
        } catch (RuntimeException e) {
            B7Platzieren.LOGGER.warn("B7PLATZ Modellform von {} nicht lesbar: {}", state, e.toString());
            loaded = NONE;
        }
        BY_STATE.put(state, loaded);
        return loaded;
    }

    /**
     * Empties all four caches so the next of() rereads every file; the read counters keep
     * counting.
     */
    public static void clear() {
        BY_STATE.clear();
        DEFS.clear();
        MODELS.clear();
        NS_FILE.clear();
    }

    /** Diagnosezeile. */
    public static String stats() {
        return "states=" + BY_STATE.size()
                + " blocks=" + DEFS.size()
                + " models=" + MODELS.size()
                + " files=" + readFiles
                + " read_ms=" + (readNanos / 1_000_000L);
    }

    private static Boxes compute(BlockState state) {
        Identifier id = BuiltInRegistries.BLOCK.getKey(state.getBlock());
        // The namespace check comes first, so minecraft blocks never touch DEFS or any file.
        if ("minecraft".equals(id.getNamespace())) return NONE;

        // Cached per Block, so all states of one block share one parsed definition and differ only
        // in the property lookup passed below.
        Def def = DEFS.computeIfAbsent(state.getBlock(), b -> Optional.ofNullable(loadDef(id))).orElse(null);
        if (def == null) return NONE;

        // Passing property lookup as a function lets boxes() also be driven without a real
        // BlockState.
        return boxes(def, s -> value(state, s));
    }

    /** aus dem entpackten blockstate und einem Wertezugriff: Varianten gewinnen, multipart haengt sich dran. */
    static Boxes boxes(Def def, Function<String, String> value) {
        List<Ref> applies = new ArrayList<>();

        // Only the first matching variant in file order is used; an empty key parses to an empty
        // condition and matches every state.
        if (!def.variants.isEmpty()) {
            for (Variant v : def.variants) {
                if (matches(value, v.cond)) {
                    applies.addAll(v.refs);
                    break;
                }
            }
        }
        // Unlike variants, every multipart entry whose when matches adds its refs, and an entry
        // without when always applies.
        for (Part part : def.parts) {
            if (part.when != null && !when(value, part.when)) continue;
            applies.addAll(part.refs);
        }

        List<AABB> all = new ArrayList<>();
        // A ref whose model resolves to null is skipped; each raw pixel box is rotated by the
        // ref's x/y and converted to block units.
        for (Ref ref : applies) {
            List<float[]> model = model(ref.model, 0);
            if (model == null) continue;
            for (float[] raw : model) {
                all.add(variantRotate(raw, ref.x, ref.y));
            }
        }
        if (all.isEmpty()) return NONE;

        // Bounds start at the first box and grow by union; e.g. boxes 0..1 and a second with maxY
        // 1.5 give bounds maxY 1.5 and overhang true.
        AABB hull = all.get(0);
        boolean outside = false;
        for (AABB box : all) {
            hull = hull.minmax(box);
            if (box.minX < -EPS || box.minY < -EPS || box.minZ < -EPS
                    || box.maxX > 1 + EPS || box.maxY > 1 + EPS || box.maxZ > 1 + EPS) {
                outside = true;
            }
        }
        return new Boxes(all.toArray(new AABB[0]), true, outside, hull);
    }

    /* ===================================================== blockstate ===== */

    private static Def loadDef(Identifier id) {
        // Returns null when no jar has the file; a file may hold both variants and multipart, and
        // both lists are kept.
        JsonObject root = readJson(id.getNamespace(),
                "assets/" + id.getNamespace() + "/blockstates/" + id.getPath() + ".json");
        if (root == null) return null;

        List<Variant> variants = new ArrayList<>();
        List<Part> parts = new ArrayList<>();

        if (root.has("variants") && root.get("variants").isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : root.getAsJsonObject("variants").entrySet()) {
                variants.add(new Variant(parseKey(e.getKey()), refs(e.getValue())));
            }
        }
        if (root.has("multipart") && root.get("multipart").isJsonArray()) {
            for (JsonElement pe : root.getAsJsonArray("multipart")) {
                if (!pe.isJsonObject()) continue;
                JsonObject multi = pe.getAsJsonObject();
                JsonObject when = multi.has("when") && multi.get("when").isJsonObject()
                        ? multi.getAsJsonObject("when") : null;
                // A multipart entry without apply contributes no refs.
                List<Ref> applies = multi.has("apply") ? refs(multi.get("apply")) : List.of();
                parts.add(new Part(when, applies));
            }
        }
        return new Def(variants, parts);
    }

    /** "facing=south,open=true" → Map. */
    private static Map<String, String> parseKey(String key) {
        Map<String, String> out = new LinkedHashMap<>();
        // Null, empty or "normal" keys give an empty map, which matches any state.
        if (key == null || key.isEmpty() || key.equals("normal")) return out;
        for (String part : key.split(",")) {
            int eq = part.indexOf('=');
            // Pieces without '=' or with '=' first are dropped; "facing=south, open=true" becomes
            // facing→south, open→true after trimming.
            if (eq > 0) out.put(part.substring(0, eq).trim(), part.substring(eq + 1).trim());
        }
        return out;
    }

    /**
     * Modell-Verweise aus einem apply-Element. Eine Liste wird geflacht, nicht gewaehlt:
     * die Formen aller Varianten liegen ueberlagert. Die x/y-Winkel eines models-Objekts
     * addieren sich auf die inneren Verweise.
     */
    private static List<Ref> refs(JsonElement element) {
        List<Ref> out = new ArrayList<>();
        if (element == null) return out;

        if (element.isJsonArray()) {
            // Arrays are flattened recursively, so every listed model contributes boxes.
            for (JsonElement child : element.getAsJsonArray()) out.addAll(refs(child));
            return out;
        }
        if (!element.isJsonObject()) return out;
        JsonObject obj = element.getAsJsonObject();

        if (obj.has("models") && obj.get("models").isJsonArray()) {
            // Outer angles add onto each inner ref; inner y=270 with outer y=180 gives 450 % 360 =
            // 90.
            int x = intOf(obj, "x"), y = intOf(obj, "y");
            for (JsonElement variant : obj.getAsJsonArray("models")) {
                for (Ref inner : refs(variant)) {
                    out.add(new Ref(inner.model,
                            (inner.x + x) % 360, (inner.y + y) % 360));
                }
            }
            return out;
        }
        if (obj.has("model") && obj.get("model").isJsonPrimitive()) {
            out.add(new Ref(obj.get("model").getAsString(), intOf(obj, "x"), intOf(obj, "y")));
        }
        return out;
    }

    private static int intOf(JsonObject obj, String key) {
        try {
            // floorMod keeps angles in 0..359, e.g. -90 becomes 270; a value that is not a number
            // falls to 0 via the exception.
            return obj.has(key) ? Math.floorMod(obj.get(key).getAsInt(), 360) : 0;
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static boolean matches(Function<String, String> value, Map<String, String> cond) {
        // Every condition must equal the state's value exactly; a property the state lacks yields
        // null and fails the match, and an empty map matches.
        for (Map.Entry<String, String> e : cond.entrySet()) {
            String v = value.apply(e.getKey());
            if (v == null || !v.equals(e.getValue())) return false;
        }
        return true;
    }

    /** multipart-when mit OR/AND, Werte "a|b" meinen oder. */
    private static boolean when(Function<String, String> value, JsonObject when) {
        // OR is true on its first matching sub-object and false for an empty array; AND is false
        // on its first failing one and true when empty; non-object entries are ignored in both.
        if (when.has("OR")) {
            for (JsonElement e : when.getAsJsonArray("OR")) {
                if (e.isJsonObject() && when(value, e.getAsJsonObject())) return true;
            }
            return false;
        }
        if (when.has("AND")) {
            for (JsonElement e : when.getAsJsonArray("AND")) {
                if (e.isJsonObject() && !when(value, e.getAsJsonObject())) return false;
            }
            return true;
        }
        for (Map.Entry<String, JsonElement> e : when.entrySet()) {
            String v = value.apply(e.getKey());
            if (v == null) return false;
            boolean any = false;
            // A value like "north|south" matches either alternative; a non-string value throws
            // here and is handled in of().
            for (String alt : e.getValue().getAsString().split("\\|")) {
                if (alt.equals(v)) { any = true; break; }
            }
            if (!any) return false;
        }
        return true;
    }

    private static String value(BlockState state, String name) {
        // Linear search by name; the value is returned in the property's serialized spelling, such
        // as "true" or "south", which is what blockstate files compare against.
        for (Property<?> property : state.getProperties()) {
            if (property.getName().equals(name)) return name(property, state);
        }
        return null;
    }

    /**
     * Binding T lets getName accept the value fetched through a wildcard property.
     */
    private static <T extends Comparable<T>> String name(Property<T> property, BlockState state) {
        return property.getName(state.getValue(property));
    }

    /* ======================================================= modelle ===== */

    /** Das Modell als Elementboxen, geerbt entfaltet, hoechstens 16 Stufen tief. */
    private static List<float[]> model(String id, int depth) {
        // Depth above 16 returns null without caching, which ends parent cycles; ids without a
        // namespace default to minecraft.
        if (id == null || depth > 16) return null;
        String full = id.contains(":") ? id : "minecraft:" + id;
        Optional<List<float[]>> cached = MODELS.get(full);
        if (cached != null) return cached.orElse(null);

        List<float[]> boxes = null;
        int colon = full.indexOf(':');
        String ns = full.substring(0, colon), path = full.substring(colon + 1);

        // Minecraft-namespace models are never read, so a parent chain that reaches one ends with
        // null.
        if (!"minecraft".equals(ns)) {
            JsonObject json = readJson(ns, "assets/" + ns + "/models/" + path + ".json");
            if (json != null) boxes = fromModel(json, depth);
        }
        // Vanilla-Modelle werden nicht gelesen und bleiben ohne Boxen.
        MODELS.put(full, Optional.ofNullable(boxes));
        return boxes;
    }

    private static List<float[]> fromModel(JsonObject obj, int depth) {
        // A loader or type ending in "composite" is handled first, then own elements, then the
        // parent, so own elements hide any inherited ones.
        String loader = obj.has("loader") ? obj.get("loader").getAsString()
                : obj.has("type") && obj.get("type").isJsonPrimitive() ? obj.get("type").getAsString() : "";
        if (loader.endsWith("composite") && obj.has("children") && obj.get("children").isJsonObject()) {
            List<float[]> all = new ArrayList<>();
            for (Map.Entry<String, JsonElement> e : obj.getAsJsonObject("children").entrySet()) {
                if (!e.getValue().isJsonObject()) continue;
                // Children are parsed inline at depth+1, and their boxes are simply concatenated.
                List<float[]> part = fromModel(e.getValue().getAsJsonObject(), depth + 1);
                if (part != null) all.addAll(part);
            }
            return all.isEmpty() ? null : all;
        }
        if (obj.has("elements") && obj.get("elements").isJsonArray()) {
            List<float[]> boxes = new ArrayList<>();
            for (JsonElement e : obj.getAsJsonArray("elements")) {
                if (!e.isJsonObject()) continue;
                float[] box = element(e.getAsJsonObject());
                if (box != null) boxes.add(box);
            }
            // An elements array without valid entries returns an empty list, not null, so the
            // model counts as found but adds no box.
            return boxes;
        }
        if (obj.has("parent") && obj.get("parent").isJsonPrimitive()) {
            return model(obj.get("parent").getAsString(), depth + 1);
        }
        return null;
    }

    private static float[] vec(JsonObject obj, String key) {
        if (!obj.has(key) || !obj.get(key).isJsonArray()) return null;
        JsonArray a = obj.getAsJsonArray(key);
        // Fewer than three entries count as absent; extra entries are ignored.
        if (a.size() < 3) return null;
        return new float[]{a.get(0).getAsFloat(), a.get(1).getAsFloat(), a.get(2).getAsFloat()};
    }

    /**
     * {from,to,rotation} → {x0,y0,z0,x1,y1,z1} in Pixeln. Die Rotation
     * rechnen wir ordentlich nach: from/to um den origin drehen, achsenausgerichtete
     * Huelle ziehen.
     *
     * <p><b>rescale</b> streckt jede Achse mit dem Kehrwert der groessten Komponente
     * der gedrehten Achse.
     */
    private static float[] element(JsonObject el) {
        float[] from = vec(el, "from");
        float[] to = vec(el, "to");
        if (from == null || to == null) return null;

        // Min/max per axis, so a reversed from/to still gives a proper box in pixels.
        float[] out = {
                Math.min(from[0], to[0]), Math.min(from[1], to[1]), Math.min(from[2], to[2]),
                Math.max(from[0], to[0]), Math.max(from[1], to[1]), Math.max(from[2], to[2])};

        if (!el.has("rotation") || !el.get("rotation").isJsonObject()) return out;
        JsonObject rot = el.getAsJsonObject("rotation");
        float[] origin = vec(rot, "origin");
        // Without an origin, rotation pivots on the block center.
        if (origin == null) origin = new float[]{8, 8, 8};

        Matrix4f matrix;
        if (rot.has("axis") || rot.has("angle")) {
            // eine Achse und ein Winkel
            float angle = rot.has("angle") ? rot.get("angle").getAsFloat() : 0f;
            if (angle == 0f) return out;
            // An unknown axis name falls back to y.
            Vector3f axis = switch (rot.has("axis") ? rot.get("axis").getAsString() : "y") {
                case "x" -> new Vector3f(1, 0, 0);
                case "z" -> new Vector3f(0, 0, 1);
                default -> new Vector3f(0, 1, 0);
            };
            matrix = new Matrix4f().rotation((float) Math.toRadians(angle), axis);
        } else {
            // Winkel je Achse, gedreht in der Reihenfolge Z, Y, X
            float ax = rot.has("x") ? rot.get("x").getAsFloat() : 0f;
            float ay = rot.has("y") ? rot.get("y").getAsFloat() : 0f;
            float az = rot.has("z") ? rot.get("z").getAsFloat() : 0f;
            // An all-zero rotation returns the unrotated box without building a matrix.
            if (ax == 0f && ay == 0f && az == 0f) return out;
            matrix = new Matrix4f().rotationZYX(
                    (float) Math.toRadians(az), (float) Math.toRadians(ay), (float) Math.toRadians(ax));
        }

        boolean rescale = rot.has("rescale") && rot.get("rescale").getAsBoolean();
        // The scale multiplies onto the matrix on the right, so it acts before the rotation; e.g.
        // 45° about y turns x into (0.707, 0, -0.707), giving x scale ≈1.414 while y keeps 1.
        if (rescale) {
            float[] scale = new float[3];
            Vector3f[] axes = {new Vector3f(1, 0, 0), new Vector3f(0, 1, 0), new Vector3f(0, 0, 1)};
            for (int i = 0; i < 3; i++) {
                Vector3f d = matrix.transformDirection(axes[i], new Vector3f());
                float max = Math.max(Math.max(Math.abs(d.x), Math.abs(d.y)), Math.abs(d.z));
                scale[i] = max < 1.0e-6f ? 1f : 1f / max;
            }
            matrix.scale(scale[0], scale[1], scale[2]);
        }

        // Starts inverted so the first corner sets every bound.
        float[] hull = {Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE,
                -Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE};
        Vector3f p = new Vector3f();
        for (int i = 0; i < 8; i++) {
            // Bits of i pick min or max per axis; i=5 (binary 101) gives maxX, minY, maxZ; each
            // corner is shifted to the origin, transformed, then shifted back.
            p.set((i & 1) == 0 ? out[0] : out[3],
                    (i & 2) == 0 ? out[1] : out[4],
                    (i & 4) == 0 ? out[2] : out[5]);
            p.sub(origin[0], origin[1], origin[2]);
            matrix.transformPosition(p);
            p.add(origin[0], origin[1], origin[2]);
            hull[0] = Math.min(hull[0], p.x);
            hull[1] = Math.min(hull[1], p.y);
            hull[2] = Math.min(hull[2], p.z);
            hull[3] = Math.max(hull[3], p.x);
            hull[4] = Math.max(hull[4], p.y);
            hull[5] = Math.max(hull[5], p.z);
        }
        return hull;
    }

    /** blockstate-x/y: in 90-Grad-Schritten um die Blockmitte drehen, dann in Blockeinheiten. */
    static AABB variantRotate(float[] b, int x, int y) {
        double x0 = b[0], y0 = b[1], z0 = b[2], x1 = b[3], y1 = b[4], z1 = b[5];
        // Each x step maps y to z and z to 16-y; n=(x/90)%4 turns 270 into three steps and
        // truncates angles that are not multiples of 90.
        for (int i = 0, n = (x / 90) % 4; i < n; i++) {
            double ny0 = z0, ny1 = z1, nz0 = 16 - y1, nz1 = 16 - y0;
            y0 = ny0; y1 = ny1; z0 = nz0; z1 = nz1;
        }
        // Each y step maps x to 16-z and z to x; a box x 0..4, z 0..16 with y=90 becomes x 0..16,
        // z 0..4 before dividing by 16.
        for (int i = 0, n = (y / 90) % 4; i < n; i++) {
            double nx0 = 16 - z1, nx1 = 16 - z0, nz0 = x0, nz1 = x1;
            z0 = nz0; z1 = nz1; x0 = nx0; x1 = nx1;
        }
        return new AABB(x0 / 16D, y0 / 16D, z0 / 16D, x1 / 16D, y1 / 16D, z1 / 16D);
    }

    static Def loadDefForTest(Identifier id) {
        // Reads the file directly, bypassing the DEFS cache.
        return loadDef(id);
    }

    /* ===================================================== Ressourcen ===== */

    private static JsonObject readJson(String namespace, String path) {
        Source src = source;
        if (src != null) return src.read(namespace, path);

        long start = System.nanoTime();
        try {
            // der Namespace kommt zumeist aus genau einem Mod, der Cache merkt ihn sich
            Optional<JarContents> pinned = NS_FILE.get(namespace);
            // The pinned jar is tried first; on a miss the whole mod list is scanned, skipping
            // that jar.
            if (pinned != null && pinned.isPresent()) {
                JsonObject json = read(pinned.get(), path);
                if (json != null) return json;
            }
            ModList mods = ModList.get();
            // Without a mod list no file can be found.
            if (mods == null) return null;
            for (IModFileInfo file : mods.getModFiles()) {
                JarContents contents = file.getFile().getContents();
                if (pinned != null && pinned.isPresent() && pinned.get() == contents) continue;
                JsonObject json = read(contents, path);
                if (json != null) {
                    // The first jar that yields the path wins and becomes the new pin for this
                    // namespace.
                    NS_FILE.put(namespace, Optional.of(contents));
                    return json;
                }
            }
            return null;
        } finally {
            // Runs even on a null result or an exception, so every mod-list lookup is counted and
            // timed.
            readFiles++;
            readNanos += System.nanoTime() - start;
        }
    }

    private static JsonObject read(JarContents contents, String path) {
        try {
            // Missing files, null streams, malformed JSON and any other exception all give null,
            // so a broken file looks absent and the scan moves on to the next jar.
            if (!contents.containsFile(path)) return null;
            try (InputStream in = contents.openFile(path)) {
                if (in == null) return null;
                JsonElement e = JsonParser.parseReader(
                        new InputStreamReader(in, StandardCharsets.UTF_8));
                // A top level that is not an object is treated as missing.
                return e.isJsonObject() ? e.getAsJsonObject() : null;
            }
        } catch (Exception e) {
            return null;
        }
    }

    /* ===================================================== Datentypen ===== */

    /**
     * boxes in Blockeinheiten, overhang meldet Boxen ausserhalb des Blocks,
     * bounds ist die Gesamthuelle aller Boxen.
     */
    public record Boxes(AABB[] boxes, boolean known, boolean overhang, AABB bounds) {

    }

    /**
     * Condition from parseKey and refs flattened by refs().
     */
    record Variant(Map<String, String> cond, List<Ref> refs) {

    }

    /**
     * A null when makes the part unconditional.
     */
    record Part(JsonObject when, List<Ref> refs) {

    }

    /**
     * Model id as written in the file, with x/y in degrees kept in 0..359 by refs().
     */
    record Ref(String model, int x, int y) {

    }

    /**
     * Parsed blockstate shared by every state of one block through DEFS.
     */
    record Def(List<Variant> variants, List<Part> parts) {

    }
}

/*
 * Holds the part definitions that data packs describe and answers which part a hit on a block
 * state targets. load turns data-pack JSON into Def records through parse and method, keeps them
 * in a shared volatile list, and stores a mirror of the accepted JSON. loadRaw takes that mirror
 * and rebuilds the same list through the same parser. at and Def.matches pick a definition for a
 * block state and a hit point, with boxes turned to the block's horizontal facing. apply,
 * extraSets and item then derive the replacement block state, the extended states and the
 * spare-part item from the chosen Def.
 */
package de.calsator.physik.core;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import de.calsator.physik.B7Physik;
import de.calsator.physik.api.PartStateApi;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.RegistryOps;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * Leitet Bauteil-Definitionen aus Datenpaketen ab.
 *
 * <p>Eine Datei darf EIN Teil ("part") sein, eine LISTE von Teilen, oder ein
 * Objekt {@code {"parts": [...]}} (mit gemeinsamem "blocks" fuer alle).
 *
 * <p>Schema eines Teils:
 * <pre>{@code
 * {
 *   "part": "vorderrad",
 *   "blocks": ["b7_physik:eisenrad", "#minecraft:wheels"],
 *   "when": { "label": "btechfsd:vorderachse" },
 *   "box": [0, 0, 0, 16, 16, 2],            // 16tel-Block, unrotiert = Norden
 *   "methods": {"tear": {...}},             // Details unter methods
 *   "result": { "block": "tfmg:toothed_iron_wheel", "copy": ["facing"] },
 *   "item": { "id": "b7_physik:vorderrad", "count": 1 },  // Ersatzteil
 *   "weight": "mittel",                     // Standard: mittel
 *   "label": "Reifen",                      // Anzeigename, Standard: part
 *   "next": ["felge"]                       // Folgeteile
 * }
 * }</pre>
 *
 * <p>{@code methods} ist ein Objekt mit Eintraegen je Art (tear/pry/unscrew/kick)
 * oder eine Liste von Arten. Fehlt die Angabe eines Eintrags, gelten die
 * Standardwerte der Art; ohne jede Art gilt tear. Schema eines Eintrags:
 * <pre>{@code
 * {
 *   "tools": "#b7_physik:pry_tools",    // Werkzeug-Tag
 *   "ticks": 30,                        // Dauer in Spieltakten
 *   "noise": "0.3/6/40",                // Geraeusch, an PhysikRules.noise
 *   "item_damage": [0.1, 0.45],         // Schaden min/max
 *   "pull": true                        // Standard: true
 * }
 * }</pre>
 *
 * <p>{@code when} prueft Blockeigenschaften oder erweiterte Zustaende von
 * {@link PartStateApi}.
 *
 * <p>{@code copy} uebernimmt Eigenschaften von der Quelle (Standard:
 * facing/waterlogged). {@code "remove": true} laesst die Stelle frei.
 */
public final class PartDefs {

    /**
     * Only static members, so the class is never instantiated.
     */
    private PartDefs() {}

    /**
     * One parsed part: a block passes if its registry id is listed or it carries one of the tags,
     * and every when entry must hold; box is in block units (0 to 1), unrotated for north.
     */
    public record Def(
            Identifier source,
            List<Identifier> blocks,
            List<TagKey<Block>> tags,
            Map<String, String> when,
            String part,
            AABB box,
            Map<String, Method> methods,
            Result result,
            /** {@code {"id": "...", "count": 1}} — Ersatzteil */
            @Nullable JsonObject item,
            /** Gewichtsklasse, Standard mittel */
            String weight,
            /** Anzeigename / Filter-Wert */
            String label,
            /** Folgeteile */
            List<String> next) {

        /**
         * Without level and position, extended when keys are looked up through PartStateApi with
         * null level and pos.
         */
        public boolean matches(BlockState state) {
            return matches(null, null, state);
        }

        /**
         * The block must first match by id or by tag; then each when entry must equal, ignoring
         * case, either the PartStateApi value or the block property's value name. A missing
         * property or a null extended value rejects the block, and an empty when accepts any
         * listed block.
         */
        public boolean matches(@Nullable BlockGetter level, @Nullable BlockPos pos, BlockState state) {
            boolean ok = false;
            Identifier id = BuiltInRegistries.BLOCK.getKey(state.getBlock());
            for (Identifier b : blocks) if (b.equals(id)) { ok = true; break; }
            if (!ok) for (TagKey<Block> t : tags) if (state.is(t)) { ok = true; break; }
            if (!ok) return false;
            for (Map.Entry<String, String> wh : when.entrySet()) {
                if (PartStateApi.isExtra(wh.getKey())) {
                    String actual = PartStateApi.get(level, pos, state, wh.getKey());
                    if (actual == null || !actual.equalsIgnoreCase(wh.getValue())) return false;
                    continue;
                }
                Property<?> prop = state.getBlock().getStateDefinition().getProperty(wh.getKey());
                if (prop == null || !valueName(state, prop).equalsIgnoreCase(wh.getValue())) return false;
            }
            return true;
        }

        /**
         * Turns the north-based box by the state's quarter turns, so one definition fits every
         * horizontal facing.
         */
        public AABB boxFor(BlockState state) {
            return rotate(box, quarter(state));
        }
    }

    /** Art des Angriffs mit ihrem Werkzeug und Spieltakt. */
    public record Method(String id, @Nullable TagKey<Item> tools, int ticks, PhysikRules.Noise noise,
                           float damageMin, float damageMax, boolean pull) {}

    /** Was nach dem Abtrennen an der Stelle bleibt. */
    public record Result(@Nullable Identifier block, Map<String, String> set, List<String> copy, boolean remove) {}

    /**
     * Method kinds; parse and method lowercase keys before comparing with these.
     */
    public static final String TEAR = "tear", PRY = "pry", UNSCREW = "unscrew", KICK = "kick";

    /**
     * Replaced as a whole immutable list by load or loadRaw and never changed in place, so readers
     * always see one complete set.
     */
    private static volatile List<Def> defs = List.of();
    /**
     * JSON array of the accepted entries, each with a _source key, which loadRaw can read back.
     */
    private static volatile String rawJson = "[]";

    public static List<Def> all() {
        return defs;
    }

    /** Roh-JSON der geladenen Teile, mit loadRaw wieder einlesbar. */
    public static String raw() {
        return rawJson;
    }

    /**
     * Generic helper so a wildcard Property can give the name of its current value, for example
     * "north" for facing.
     */
    static <T extends Comparable<T>> String valueName(BlockState state, Property<T> prop) {
        return prop.getName(state.getValue(prop));
    }

    /** Viertel-Drehungen: Nord=0, Ost=1, Sued=2, West=3 */
    static int quarter(BlockState state) {
        // HORIZONTAL_FACING wins over FACING; a FACING that points up or down counts as no facing.
        Direction f = null;
        if (state.hasProperty(BlockStateProperties.HORIZONTAL_FACING)) {
            f = state.getValue(BlockStateProperties.HORIZONTAL_FACING);
        } else if (state.hasProperty(BlockStateProperties.FACING)
                && state.getValue(BlockStateProperties.FACING).getAxis().isHorizontal()) {
            f = state.getValue(BlockStateProperties.FACING);
        }
        // Blocks without a horizontal facing use the unrotated box.
        if (f == null) return 0;
        return switch (f) {
            case EAST -> 1;
            case SOUTH -> 2;
            case WEST -> 3;
            default -> 0; // NORTH
        };
    }

    /**
     * floorMod keeps negative counts in range, so -1 becomes 3 turns.
     */
    public static AABB rotate(AABB a, int quarters) {
        AABB r = a;
        for (int i = 0; i < Math.floorMod(quarters, 4); i++) {
            // Each step maps (x, z) to (1 - z, x) inside the unit block. Example: the box
            // [0,0,0,16,16,2] is x 0..1, z 0..0.125; one turn gives x 0.875..1, z 0..1, a slab on
            // the east face.
            r = new AABB(1 - r.maxZ, r.minY, r.minX, 1 - r.minZ, r.maxY, r.maxX);
        }
        return r;
    }

    @Nullable
    public static Def at(BlockState state, Vec3 hit, @Nullable String action) {
        // Overload for callers without a level; extended when keys then see null level and pos.
        return at(null, null, state, hit, action);
    }

    /** Trifft der Treffer mehrere Bauteile, gewinnt das, dessen Box-Mitte
     *  der Treffstelle am naechsten liegt. */
    @Nullable
    public static Def at(@Nullable BlockGetter level, @Nullable BlockPos pos, BlockState state, Vec3 hit,
                           @Nullable String action) {
        // Scans every definition; with equal distances the earlier definition stays, since only a
        // strictly smaller distance replaces it.
        Def best = null;
        double bestDist = Double.MAX_VALUE;
        for (Def d : defs) {
            // action is compared with the part name, not with a method kind; null allows any part.
            if (action != null && !action.equals(d.part)) continue;
            if (!d.matches(level, pos, state)) continue;
            // Widening by 0.125 (two sixteenths) on every side lets hits just beside thin parts
            // count. The boxes are in block units, so hit must be relative to the block's corner.
            AABB box = d.boxFor(state).inflate(0.125);
            if (!box.contains(hit)) continue;
            // Squared distance is enough for comparing and avoids a square root.
            double dist = box.getCenter().distanceToSqr(hit);
            if (dist < bestDist) { bestDist = dist; best = d; }
        }
        return best;
    }

    public static void load(Map<Identifier, JsonElement> files) {
        // Collected locally and published only at the end, so readers never see half a load.
        List<Def> out = new ArrayList<>();
        JsonArray raw = new JsonArray();
        for (Map.Entry<Identifier, JsonElement> e : files.entrySet()) {
            // A runtime exception stops the rest of this file only; entries already parsed from it
            // stay, and other files still load.
            try {
            JsonElement text = e.getValue();
            List<JsonObject> entries = new ArrayList<>();
            // Three file shapes: a list of parts, an object with "parts", or a single part object.
            // Any other JSON value throws in getAsJsonObject and is logged below.
            if (text.isJsonArray()) {
                for (JsonElement el : text.getAsJsonArray()) entries.add(el.getAsJsonObject());
            } else if (text.getAsJsonObject().has("parts")) {
                JsonObject wrapper = text.getAsJsonObject();
                for (JsonElement el : wrapper.getAsJsonArray("parts")) {
                    // Copied so that adding the shared "blocks" leaves the incoming JSON
                    // unchanged; a part's own "blocks" wins over the wrapper's.
                    JsonObject p = el.getAsJsonObject().deepCopy();
                    if (!p.has("blocks") && wrapper.has("blocks")) p.add("blocks", wrapper.get("blocks"));
                    entries.add(p);
                }
            } else {
                entries.add(text.getAsJsonObject());
            }
            for (JsonObject o : entries) {
                Def def = parse(e.getKey(), o);
                if (def != null) {
                    out.add(def);
                    // Only accepted entries are mirrored, with their file id in _source so loadRaw
                    // can give each Def the same source.
                    JsonObject mirror = o.deepCopy();
                    mirror.addProperty("_source", e.getKey().toString());
                    raw.add(mirror);
                }
            }
            } catch (RuntimeException ex) {
                B7Physik.LOGGER.warn("B7PHYSIK Teile-Datei {} fehlerhaft: {}", e.getKey(), ex.toString());
            }
        }
        // List.copyOf gives an immutable list before the volatile write publishes it.
        defs = List.copyOf(out);
        rawJson = raw.toString();
        B7Physik.LOGGER.info("B7PHYSIK Teile-Schnittstelle: {} Teile aus {} Dateien", out.size(), files.size());
    }

    /** Liest den empfangenen Server-Rohstand mit demselben Parser ein. */
    public static void loadRaw(String json) {
        // Same parse path as load, but the input is the single array that raw produced.
        List<Def> out = new ArrayList<>();
        try {
            for (JsonElement el : JsonParser.parseString(json).getAsJsonArray()) {
                JsonObject o = el.getAsJsonObject();
                // Entries without _source fall back to a fixed id.
                Identifier src = Identifier.parse(o.has("_source") ? o.get("_source").getAsString() : "b7_physik:sync");
                Def def = parse(src, o);
                if (def != null) out.add(def);
            }
        } catch (RuntimeException ex) {
            // On a parse error the definitions read up to that point are still published.
            B7Physik.LOGGER.warn("B7PHYSIK Teile vom Server nicht lesbar: {}", ex.toString());
        }
        defs = List.copyOf(out);
        // Kept exactly as received, so raw returns the same text.
        rawJson = json;
    }

    @Nullable
    static Def parse(Identifier source, JsonObject o) {
        // A missing, JSON null or blank part name rejects the entry with a warning and null.
        String part = str(o, "part", "");
        if (part.isBlank()) {
            B7Physik.LOGGER.warn("B7PHYSIK Teil ohne \"part\" in {}", source);
            return null;
        }
        List<Identifier> blocks = new ArrayList<>();
        List<TagKey<Block>> tags = new ArrayList<>();
        JsonElement be = o.get("blocks");
        if (be != null) {
            // "blocks" may be one string or a list; single wraps the one string so the same loop
            // serves both.
            for (JsonElement el : be.isJsonArray() ? be.getAsJsonArray() : single(be)) {
                String s = el.getAsString();
                // A leading "#" names a block tag, anything else a block id.
                if (s.startsWith("#")) {
                    tags.add(TagKey.create(Registries.BLOCK, Identifier.parse(s.substring(1))));
                } else {
                    blocks.add(Identifier.parse(s));
                }
            }
        }
        // Without blocks or tags the part could never match, so it is rejected.
        if (blocks.isEmpty() && tags.isEmpty()) {
            B7Physik.LOGGER.warn("B7PHYSIK Teil {} ohne \"blocks\" in {}", part, source);
            return null;
        }
        Map<String, String> when = new LinkedHashMap<>();
        if (o.has("when")) {
            for (Map.Entry<String, JsonElement> en : o.getAsJsonObject("when").entrySet()) {
                when.put(en.getKey(), en.getValue().getAsString());
            }
        }
        // Full cube when no box is given.
        AABB box = new AABB(0, 0, 0, 1, 1, 1);
        if (o.has("box")) {
            JsonArray b = o.getAsJsonArray("box");
            // Entries are in sixteenths, in the order minX, minY, minZ, maxX, maxY, maxZ; 16
            // becomes 1.0 and 2 becomes 0.125.
            box = new AABB(b.get(0).getAsDouble() / 16, b.get(1).getAsDouble() / 16, b.get(2).getAsDouble() / 16,
                    b.get(3).getAsDouble() / 16, b.get(4).getAsDouble() / 16, b.get(5).getAsDouble() / 16);
        }
        Map<String, Method> methods = new LinkedHashMap<>();
        JsonElement m = o.get("methods");
        // Object form: keys are lowercased kinds, and a non-object value falls back to that kind's
        // defaults. If two keys differ only in case, the later one replaces the earlier.
        if (m != null && m.isJsonObject()) {
            for (Map.Entry<String, JsonElement> en : m.getAsJsonObject().entrySet()) {
                JsonObject mo = en.getValue().isJsonObject() ? en.getValue().getAsJsonObject() : new JsonObject();
                methods.put(en.getKey().toLowerCase(Locale.ROOT), method(en.getKey().toLowerCase(Locale.ROOT), mo));
            }
        } else if (m != null && m.isJsonArray()) {
            for (JsonElement art : m.getAsJsonArray()) {
                methods.put(art.getAsString().toLowerCase(Locale.ROOT), method(art.getAsString().toLowerCase(Locale.ROOT), new JsonObject()));
            }
        }
        // An absent, empty or otherwise shaped "methods" gives tear with defaults.
        if (methods.isEmpty()) methods.put(TEAR, method(TEAR, new JsonObject())); // Standard: Reissen
        // Default result: no target block, nothing set or copied, and the spot is kept.
        Result result = new Result(null, Map.of(), List.of(), false);
        if (o.has("result")) {
            JsonObject r = o.getAsJsonObject("result");
            Map<String, String> set = new LinkedHashMap<>();
            if (r.has("set")) {
                for (Map.Entry<String, JsonElement> en : r.getAsJsonObject("set").entrySet()) {
                    set.put(en.getKey(), en.getValue().getAsString());
                }
            }
            List<String> copy = new ArrayList<>();
            if (r.has("copy")) for (JsonElement el : r.getAsJsonArray("copy")) copy.add(el.getAsString());
            // "remove" counts only if present and true; apply checks it before anything else.
            result = new Result(r.has("block") ? Identifier.parse(r.get("block").getAsString()) : null,
                    set, copy, r.has("remove") && r.get("remove").getAsBoolean());
        }
        List<String> next = new ArrayList<>();
        if (o.has("next")) for (JsonElement el : o.getAsJsonArray("next")) next.add(el.getAsString());
        // item is kept only when it is an object; weight defaults to "mittel" and label to the
        // part name.
        return new Def(source, List.copyOf(blocks), List.copyOf(tags), when, part, box, methods,
                result, o.has("item") && o.get("item").isJsonObject() ? o.getAsJsonObject("item") : null,
                str(o, "weight", "mittel"), str(o, "label", part), List.copyOf(next));
    }

    /**
     * Builds one method from a kind and its JSON entry; any field it lacks takes the kind's
     * default.
     */
    static Method method(String art, JsonObject o) {
        // Default length in ticks. An unknown kind gets the tear values here and for noise.
        int defaultTicks = switch (art) {
            case PRY -> 30;
            case UNSCREW -> 70;
            case KICK -> 1; // der Tritt dauert einen Tick
            default -> 16;
        };
        String noiseDefault = switch (art) {
            case PRY -> "0.3/6/40";
            case UNSCREW -> "0.1/3/30";
            case KICK -> "0.85/20/100";
            default -> "0.8/18/90";
        };
        TagKey<Item> tools = null;
        // Only pry and unscrew have a default tool tag. An empty string or any value without "#"
        // leaves tools null.
        String t = str(o, "tools", art.equals(PRY) ? "#b7_physik:pry_tools"
                : art.equals(UNSCREW) ? "#b7_physik:screw_tools" : "");
        if (t.startsWith("#")) tools = TagKey.create(Registries.ITEM, Identifier.parse(t.substring(1)));
        float damageMin = 0f;
        float damageMax = 0f;
        // A single-element item_damage range means a fixed value, since min is reused as max.
        if (o.has("item_damage")) {
            JsonArray range = o.getAsJsonArray("item_damage");
            damageMin = range.get(0).getAsFloat();
            damageMax = range.size() > 1 ? range.get(1).getAsFloat() : damageMin;
        } else if (art.equals(TEAR) || art.equals(KICK)) {
            damageMin = 0.10f;
            damageMax = 0.45f;
        }
        return new Method(art, tools,
                o.has("ticks") ? o.get("ticks").getAsInt() : defaultTicks,
                PhysikRules.noise(str(o, "noise", noiseDefault)),
                damageMin,
                damageMax,
                !o.has("pull") || o.get("pull").getAsBoolean());
    }

    /**
     * A missing key or JSON null gives the default; arrays or objects throw in getAsString.
     */
    static String str(JsonObject o, String key, String def) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : def;
    }

    /**
     * Wraps one JSON element so callers can loop over it like an array.
     */
    static List<JsonElement> single(JsonElement el) {
        return List.of(el);
    }

    /** Neuer Zustand für die Stelle: Zielblock mit übernommenen Eigenschaften
     *  (Standard facing/waterlogged), danach die Werte aus result.set. */
    public static BlockState apply(Def def, BlockState source) {
        // remove always wins and gives air, ignoring block and set.
        if (def.result().remove()) return Blocks.AIR.defaultBlockState();
        BlockState next = source;
        if (def.result().block() != null) {
            // An unknown target id leaves next as the source state, so set is then applied to the
            // source block.
            Block target = BuiltInRegistries.BLOCK.getOptional(def.result().block()).orElse(null);
            if (target != null) {
                BlockState built = target.defaultBlockState();
                // Properties are matched by name on both blocks; a name missing on either side, or
                // a value the target does not accept, is skipped.
                List<String> copy = def.result().copy().isEmpty() ? List.of("facing", "waterlogged") : def.result().copy();
                for (String name : copy) {
                    Property<?> from = source.getBlock().getStateDefinition().getProperty(name);
                    Property<?> to = built.getBlock().getStateDefinition().getProperty(name);
                    if (from != null && to != null) built = copyValue(built, to, source, from);
                }
                next = built;
            }
        }
        // set runs last and overrides copied values; names the block lacks (such as extended
        // states) and values it cannot parse are ignored here.
        for (Map.Entry<String, String> en : def.result().set().entrySet()) {
            Property<?> p = next.getBlock().getStateDefinition().getProperty(en.getKey());
            if (p != null) next = setValue(next, p, en.getValue());
        }
        return next;
    }

    // Rohe Typen, da Quell- und Zieleigenschaft verschiedene Werttypen haben koennen;
    // der Wert wird ueber seinen Namen uebertragen.
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static BlockState copyValue(BlockState to, Property p2, BlockState source, Property p1) {
        // Carries the value over by its name, for example "north", parsed by the target property;
        // an empty Optional leaves the state unchanged.
        Optional value = p2.getValue(p1.getName(source.getValue(p1)));
        return value.isPresent() ? to.setValue(p2, (Comparable) value.get()) : to;
    }

    /**
     * Parses the text with the property; an unparseable value returns the state unchanged.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static BlockState setValue(BlockState state, Property p, String value) {
        return (BlockState) p.getValue(value).map(v -> state.setValue(p, (Comparable) v)).orElse(state);
    }

    /** Die Eintraege aus result.set, die PartStateApi als erweiterte Zustaende fuehrt. */
    public static Map<String, String> extraSets(Def def) {
        // Keeps the order of result.set and picks only the keys PartStateApi accepts, which apply
        // skips because the block has no such properties.
        Map<String, String> out = new LinkedHashMap<>();
        for (Map.Entry<String, String> en : def.result().set().entrySet()) {
            if (PartStateApi.isExtra(en.getKey())) out.put(en.getKey(), en.getValue());
        }
        return out;
    }

    /** Ersatzteil aus dem Bauteil-Eintrag ({@code item}), leer wenn keines. */
    public static ItemStack item(Def def, HolderLookup.Provider holders) {
        // Parts without an item give an empty stack.
        if (def.item() == null) return ItemStack.EMPTY;
        try {
            // Decodes with registry-aware ops so item ids resolve through the given holders.
            // resultOrPartial logs decode errors and takes a partial result if there is one,
            // otherwise the stack is empty.
            return ItemStack.CODEC
                    .parse(RegistryOps.create(JsonOps.INSTANCE, holders), def.item())
                    .resultOrPartial(err -> B7Physik.LOGGER.warn("B7PHYSIK Teil {} ({}): Gegenstand fehlerhaft: {}",
                            def.part(), def.source(), err))
                    .orElse(ItemStack.EMPTY);
        } catch (RuntimeException e) {
            // A runtime exception while decoding also gives an empty stack instead of reaching the
            // caller.
            return ItemStack.EMPTY;
        }
    }
}

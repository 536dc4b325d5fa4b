/*
 * Maps block states to data-driven throw, swing and push classes, each parsed from a key=value
 * spec string. The static initializer creates one block tag per default id from PhysikConfig, then
 * calls reloadFrom(null) to build the class maps from the default specs. Later reloads may read
 * custom specs from the config instead, and fall back to the defaults when parsing fails. Lookups
 * by state check the EXCLUDE tag first and then the class tags in priority order, caching the
 * result per block. Those caches outlive a reload, so blocks already looked up only see new
 * classes once clearCaches has run.
 */
package de.calsator.physik.core;

import de.calsator.physik.B7Physik;
import de.calsator.physik.PhysikConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

import org.jspecify.annotations.Nullable;

/**
 * Die datengetriebenen Regeln. Drei Dimensionen, alle ueber Block-Tags belegt:
 *
 * <ul>
 *   <li><b>wurfklasse</b> &ndash; Gewicht, Masse, Material, Schaden, Haltbarkeit, Laerm, Teile,
 *       Zerfall, Nahkampf.</li>
 *   <li><b>schwingklasse</b> &ndash; Achsen, Eigenfrequenz, Daempfung, Kopplung, Ausschlag, Ton.</li>
 *   <li><b>stossklasse</b> &ndash; Masse, Zombie-Verhalten, Kippen, Bremse, Laerm, Schlagzeit.</li>
 * </ul>
 */
public final class PhysikRules {

    private PhysikRules() {}

    /* --------------------------------------------------------------------- */
    /* Datenklassen.                                                          */
    /* --------------------------------------------------------------------- */

    public enum Weight {
        LIGHT, MEDIUM, HEAVY
    }

    /** Ein Teil, das mit einer Chance und einer Verschleissspanne faellt. */
    public record PartDrop(
            Identifier item,
            double chance,
            float wearMin,
            float wearMax
    ) {}

    /**
     * @param hitsMin     Haltbarkeitstreffer untere Grenze. Negativ = unzerstoerbar.
     * @param hitsMax     Haltbarkeitstreffer obere Grenze.
     * @param bounce      0..1.
     * @param friction   0..1.
     */
    public record ThrowClass(
            String id,
            Weight weight,
            double mass,
            String material,
            double damage,
            double cap,
            int hitsMin,
            int hitsMax,
            double breakSpeed,
            double bounce,
            double friction,
            boolean rolls,
            Noise impactNoise,
            Noise breakNoise,
            String debris,
            List<PartDrop> parts,
            String decay,
            double meleeDamage,
            double meleeSpeed,
            int meleeHitsMin,
            int meleeHitsMax
    ) {
        /**
         * A negative lower hit bound marks the class unbreakable. This is also what parseThrow
         * yields when haltbarkeit is absent, because its default is -1.
         */
        public boolean unbreakable() { return hitsMin < 0; }
        /**
         * Only the material glas counts as fragile. The comparison is exact and case-sensitive,
         * because parseThrow keeps material as written in the spec.
         */
        public boolean fragile() { return "glas".equals(material); }
    }

    /**
     * @param axes      1..3 Freiheitsgrade.
     * @param coupling  0..1.
     * @param maxDeg    Grenze des Ausschlags in Grad.
     */
    public record SwingClass(
            String id,
            int axes,
            double omega,
            double damping,
            double coupling,
            double maxDeg,
            double twist,
            String sound
    ) {}

    /**
     * @param zombie    {@code umstossen}, {@code schieben}, {@code bremsen} oder {@code blockieren}.
     * @param brake     0..1.
     */
    public record PushClass(
            String id,
            double mass,
            String zombie,
            boolean tip,
            double brake,
            Noise noise,
            int bashTicks
    ) {
        /**
         * The four predicates compare the zombie string exactly. parsePush does not check that
         * value, so any other text makes all four false.
         */
        public boolean zombieKnocks() { return "umstossen".equals(zombie); }

        public boolean zombiePushes() { return "schieben".equals(zombie); }

        public boolean zombieSlowed() { return "bremsen".equals(zombie); }

        public boolean zombieBlocked() { return "blockieren".equals(zombie); }
    }

    /**
     * @param range     Hoerweite in Bloecken.
     * @param ticks     Wie lange das Geraeusch anhaelt.
     */
    public record Noise(double strength, double range, int ticks) {
        public static final Noise NONE = new Noise(0, 0, 0);

        /**
         * A noise is silent if any one field is at or below its threshold. For example, Noise(2,
         * 0.5, 40) is silent because its range is under 1.
         */
        public boolean silent() { return strength <= 0.01 || range < 1 || ticks <= 0; }
    }

    /* --------------------------------------------------------------------- */
    /* Tags.                                                                  */
    /* --------------------------------------------------------------------- */

    private static volatile Map<String, ThrowClass> throwClasses = Map.of();
    /**
     * reloadFrom replaces each of these maps whole and never changes them afterwards, so a
     * volatile read always sees a complete map.
     */
    private static volatile Map<String, SwingClass> swingClasses = Map.of();
    private static volatile Map<String, PushClass> pushClasses = Map.of();

    /**
     * Every rule tag lives in the b7_physik namespace, so "throw/x" becomes b7_physik:throw/x.
     */
    public static TagKey<Block> tag(String path) {
        return TagKey.create(Registries.BLOCK, Identifier.fromNamespaceAndPath("b7_physik", path));
    }

    /** Reihenfolge = Prioritaet. Erster passender Tag gewinnt. */
    private static final Map<String, TagKey<Block>> THROW_TAGS = new LinkedHashMap<>();
    /**
     * Insertion order follows the order of the defaults in PhysikConfig, and find uses that order
     * as priority.
     */
    private static final Map<String, TagKey<Block>> SWING_TAGS = new LinkedHashMap<>();
    private static final Map<String, TagKey<Block>> PUSH_TAGS = new LinkedHashMap<>();

    static {
        // The tag maps must be filled before reloadFrom(null) below. The class maps are keyed by
        // the same ids d[0], which lets find go from a matching tag to its class.
        for (String[] def : PhysikConfig.THROW_DEFAULTS) {
            THROW_TAGS.put(def[0], tag("throw/" + def[0]));
        }
        for (String[] def : PhysikConfig.SWING_DEFAULTS) {
            SWING_TAGS.put(def[0], tag("swing/" + def[0]));
        }
        for (String[] def : PhysikConfig.PUSH_DEFAULTS) {
            PUSH_TAGS.put(def[0], tag("push/" + def[0]));
        }
        // Passing null selects the default specs, so the class maps are usable before any
        // configuration is loaded.
        reloadFrom(null);
    }

    /**
     * These return read-only views over the live tag maps rather than copies.
     */
    public static Map<String, TagKey<Block>> swingTags() { return Collections.unmodifiableMap(SWING_TAGS); }

    public static Map<String, TagKey<Block>> throwTags() { return Collections.unmodifiableMap(THROW_TAGS); }

    public static Map<String, TagKey<Block>> pushTags() { return Collections.unmodifiableMap(PUSH_TAGS); }

    public static final TagKey<Block> TAP = tag("tap");
    /** Bloecke mit diesem Tag bekommen keine Klasse. */
    public static final TagKey<Block> EXCLUDE = tag("exclude");

    public static final TagKey<Block> RATTLE = tag("rattle");

    public static final TagKey<Block> CRUNCH = tag("crunch");

    /** Je Block zwischengespeichert; {@link #NONE} steht fuer keine Klasse. */
    private static final Map<Block, Object> THROW_CACHE = new ConcurrentHashMap<>();
    /**
     * Entries are keyed by Block, not BlockState. The first state looked up therefore decides the
     * entry for every state of that block.
     */
    private static final Map<Block, Object> SWING_CACHE = new ConcurrentHashMap<>();
    private static final Map<Block, Object> PUSH_CACHE = new ConcurrentHashMap<>();

    public static Map<String, ThrowClass> throwClasses() { return throwClasses; }

    public static Map<String, SwingClass> swingClasses() { return swingClasses; }

    public static Map<String, PushClass> pushClasses() { return pushClasses; }

    /**
     * This marks a cached miss. ConcurrentHashMap cannot hold null, and computeIfAbsent stores
     * nothing when its function returns null, so without this sentinel every miss would run find
     * again.
     */
    private static final Object NONE = new Object();

    /**
     * find runs only the first time a block is seen, against the class map current at that moment.
     * Every later call returns the cached result.
     */
    public static @Nullable ThrowClass throwClass(BlockState state) {
        Object found = THROW_CACHE.computeIfAbsent(state.getBlock(), block -> find(state, THROW_TAGS, throwClasses));
        return found == NONE ? null : (ThrowClass) found;
    }

    /**
     * This reads the current map directly and bypasses the cache, so it reflects the latest
     * reload.
     */
    public static @Nullable ThrowClass throwClassById(String id) { return throwClasses.get(id); }

    public static @Nullable SwingClass swingClass(BlockState state) {
        Object found = SWING_CACHE.computeIfAbsent(state.getBlock(), block -> find(state, SWING_TAGS, swingClasses));
        return found == NONE ? null : (SwingClass) found;
    }

    public static @Nullable PushClass pushClass(BlockState state) {
        Object found = PUSH_CACHE.computeIfAbsent(state.getBlock(), block -> find(state, PUSH_TAGS, pushClasses));
        return found == NONE ? null : (PushClass) found;
    }

    public static @Nullable PushClass pushClassById(String id) { return pushClasses.get(id); }

    /**
     * EXCLUDE overrides every class tag. Tags are tested in map order and the first match ends the
     * search, even when its id has no class, so later matching tags are never tried.
     */
    private static Object find(BlockState state, Map<String, TagKey<Block>> tags, Map<String, ?> byId) {
        if (state.is(EXCLUDE)) return NONE;
        for (Map.Entry<String, TagKey<Block>> e : tags.entrySet()) {
            if (state.is(e.getValue())) {
                Object hit = byId.get(e.getKey());
                // Tags ohne Klasse belegen nichts.
                return hit == null ? NONE : hit;
            }
        }
        return NONE;
    }

    /**
     * Empties all three caches together, so the next lookups rerun find against the current class
     * maps.
     */
    public static void clearCaches() {
        THROW_CACHE.clear();
        SWING_CACHE.clear();
        PUSH_CACHE.clear();
    }

    /** {@code true}: Werte aus der Konfiguration, sonst die Standardwerte. */
    public static void reloadFrom(@Nullable Boolean useCustom) {
        // Fresh maps are built locally and published only at the end, so lookups made during a
        // reload keep using the old maps.
        Map<String, ThrowClass> t = new LinkedHashMap<>();
        for (String[] d : PhysikConfig.THROW_DEFAULTS) {
            String spec = d[1];
            // Only Boolean.TRUE reads the config; null and false keep the default spec. A
            // RuntimeException while reading the config entry also leaves the default spec in
            // place.
            if (useCustom != null && useCustom) {
                try {
                    spec = PhysikConfig.THROW_CLASSES.get(d[0]).get();
                } catch (RuntimeException ignored) {}
            }
            ThrowClass c = parseThrow(d[0], spec);
            // A spec that fails to parse falls back to the default spec. If the default also
            // fails, null is stored under the id, and find then treats that tag as having no
            // class.
            if (c == null) {
                B7Physik.LOGGER.warn("B7PHYSIK Wurfklasse {} fehlerhaft, Standardwert gilt", d[0]);
                c = parseThrow(d[0], d[1]);
            }
            t.put(d[0], c);
        }
        Map<String, SwingClass> sw = new LinkedHashMap<>();
        for (String[] d : PhysikConfig.SWING_DEFAULTS) {
            String spec = d[1];
            if (useCustom != null && useCustom) {
                try {
                    spec = PhysikConfig.SWING_CLASSES.get(d[0]).get();
                } catch (RuntimeException ignored) {}
            }
            SwingClass c = parseSwing(d[0], spec);
            // Swing and push classes use the same fallback as throw classes, but without the log
            // warning.
            if (c == null) c = parseSwing(d[0], d[1]);
            sw.put(d[0], c);
        }
        Map<String, PushClass> pu = new LinkedHashMap<>();
        for (String[] d : PhysikConfig.PUSH_DEFAULTS) {
            String spec = d[1];
            if (useCustom != null && useCustom) {
                try {
                    spec = PhysikConfig.PUSH_CLASSES.get(d[0]).get();
                } catch (RuntimeException ignored) {}
            }
            PushClass c = parsePush(d[0], spec);
            if (c == null) c = parsePush(d[0], d[1]);
            pu.put(d[0], c);
        }
        // Each assignment publishes one map. A reader running between these writes can see new
        // throw classes together with old swing or push classes.
        throwClasses = t;
        swingClasses = sw;
        pushClasses = pu;
    }

    /* --------------------------------------------------------------------- */
    /* Spezifikations-Parser.                                                 */
    /* --------------------------------------------------------------------- */

    /** {@code a=1;b=2;c=3} &rarr; {a=1, b=2, c=3}. Teile ohne Schluessel werden uebergangen. */
    static Map<String, String> kv(String spec) {
        // For example, "a=1; B = 2;x" gives {a=1, b=2}.
        Map<String, String> out = new LinkedHashMap<>();
        for (String part : spec.split(";")) {
            int eq = part.indexOf('=');
            // The check eq <= 0 drops parts with no '=' and parts whose key would be empty, such
            // as "=3". Keys are trimmed and lowercased, values are only trimmed, and a repeated
            // key keeps its last value.
            if (eq <= 0) continue;
            out.put(part.substring(0, eq).trim().toLowerCase(Locale.ROOT),
                    part.substring(eq + 1).trim());
        }
        return out;
    }

    static Weight weight(String raw) {
        // Null or unrecognised text gives LIGHT.
        return switch (raw == null ? "" : raw.toLowerCase(Locale.ROOT)) {
            case "mittel", "medium" -> Weight.MEDIUM;
            case "schwer", "heavy" -> Weight.HEAVY;
            default -> Weight.LIGHT;
        };
    }

    /**
     * The value must have the form strength/range/ticks, so "3/16/40" gives Noise(3, 16, 40). A
     * blank value or a wrong part count gives NONE. Non-numeric parts throw NumberFormatException,
     * which the parse methods catch and turn into null.
     */
    static Noise noise(String raw) {
        if (raw == null || raw.isBlank()) return Noise.NONE;
        String[] p = raw.split("/");
        if (p.length != 3) return Noise.NONE;
        return new Noise(Double.parseDouble(p[0]), Double.parseDouble(p[1]), Integer.parseInt(p[2]));
    }

    /**
     * Accepts ja, true or yes in any case; anything else, including null, is false.
     */
    static boolean yes(String raw) {
        return raw != null && (raw.equalsIgnoreCase("ja") || raw.equalsIgnoreCase("true")
                || raw.equalsIgnoreCase("yes"));
    }

    static @Nullable ThrowClass parseThrow(String id, String s) {
        try {
            var m = kv(s);
            // A dash that is not at the start marks a range: "3-5" gives 3..5, while "-1" is read
            // as one negative number. The bounds are not reordered, and extra parts such as the 7
            // in "3-5-7" are ignored.
            String hp = m.getOrDefault("haltbarkeit", "-1");
            int hpMin, hpMax;
            if (hp.contains("-") && !hp.startsWith("-")) {
                String[] r = hp.split("-");
                hpMin = Integer.parseInt(r[0]);
                hpMax = Integer.parseInt(r[1]);
            } else {
                hpMin = hpMax = Integer.parseInt(hp);
            }
            // nahkampf=Schaden/Tempo/Bruch. Bruch wie beim Wurf: Treffer oder Spanne.
            double meleeDmg = 1, meleeMin = 1.6, meleeHpMin = 20, meleeHpMax = 20;
            // Without nahkampf, melee uses damage 1, speed 1.6 and 20 hits. With it, all three
            // slash parts are required: "2/1.2/10-20" gives 2, 1.2 and 10..20, while fewer parts
            // throw and make the whole class null.
            String melee = m.getOrDefault("nahkampf", "");
            if (!melee.isBlank()) {
                String[] p = melee.split("/");
                meleeDmg = Double.parseDouble(p[0]);
                meleeMin = Double.parseDouble(p[1]);
                if (p[2].contains("-")) {
                    String[] r = p[2].split("-");
                    meleeHpMin = Integer.parseInt(r[0]);
                    meleeHpMax = Integer.parseInt(r[1]);
                } else {
                    meleeHpMin = meleeHpMax = Integer.parseInt(p[2]);
                }
            }
            // Einträge durch Komma, je item@chance[@verschleissMin-verschleissMax]:
            //   teile=veln:langschwert@0.04@0.0-0.8,veln:beschlagenes_langschwert@0.1@0.6
            List<PartDrop> parts = new ArrayList<>();
            String teile = m.getOrDefault("teile", "");
            if (!teile.isBlank()) {
                for (String frag : teile.split(",")) {
                    String[] p = frag.trim().split("@");
                    // Fragments without a chance are skipped. Without a wear part the wear is
                    // 0..0, and a reversed range such as 0.8-0.2 is stored as 0.2..0.8 by the min
                    // and max below.
                    if (p.length < 2) continue;
                    float wmin = 0, wmax = 0;
                    if (p.length >= 3 && p[2].contains("-")) {
                        String[] r = p[2].split("-");
                        wmin = Float.parseFloat(r[0]);
                        wmax = Float.parseFloat(r[1]);
                    } else if (p.length >= 3) {
                        wmin = wmax = Float.parseFloat(p[2]);
                    }
                    // An exception while parsing the item id or the chance makes parseThrow return
                    // null for the whole class, not only for this part.
                    parts.add(new PartDrop(Identifier.parse(p[0]), Double.parseDouble(p[1]),
                            Math.min(wmin, wmax), Math.max(wmin, wmax)));
                }
            }
            // Missing keys take fixed defaults: masse 1, schaden 0.5, deckel 1, bruch 9, material
            // holz and zerfall keiner. abprall and reibung are clamped to 0..1, and the part list
            // is stored as an immutable copy.
            return new ThrowClass(id,
                    weight(m.get("gewicht")),
                    Double.parseDouble(m.getOrDefault("masse", "1")),
                    m.getOrDefault("material", "holz"),
                    Double.parseDouble(m.getOrDefault("schaden", "0.5")),
                    Double.parseDouble(m.getOrDefault("deckel", "1")),
                    hpMin, hpMax,
                    Double.parseDouble(m.getOrDefault("bruch", "9")),
                    clamp01(Double.parseDouble(m.getOrDefault("abprall", "0.2"))),
                    clamp01(Double.parseDouble(m.getOrDefault("reibung", "0.5"))),
                    yes(m.get("rollen")),
                    noise(m.get("laerm")),
                    noise(m.get("bruchlaerm")),
                    m.getOrDefault("truemmer", ""),
                    List.copyOf(parts),
                    m.getOrDefault("zerfall", "keiner"),
                    meleeDmg, meleeMin, (int) meleeHpMin, (int) meleeHpMax);
        } catch (RuntimeException e) {
            // Any RuntimeException, whether from array indexes or number parsing, yields null so
            // that reloadFrom can fall back to the default spec.
            return null;
        }
    }

    static @Nullable SwingClass parseSwing(String id, String s) {
        try {
            var m = kv(s);
            // achsen is clamped to 1..3, so "5" becomes 3 and "0" becomes 1. kopplung is clamped
            // to 0..1, while omega, daempfung, max and verdrehen are kept as given.
            return new SwingClass(id,
                    Math.max(1, Math.min(3, Integer.parseInt(m.getOrDefault("achsen", "2")))),
                    Double.parseDouble(m.getOrDefault("omega", "4")),
                    Double.parseDouble(m.getOrDefault("daempfung", "0.08")),
                    clamp01(Double.parseDouble(m.getOrDefault("kopplung", "0.7"))),
                    Double.parseDouble(m.getOrDefault("max", "60")),
                    Double.parseDouble(m.getOrDefault("verdrehen", "0")),
                    m.getOrDefault("ton", "holz"));
        } catch (RuntimeException e) {
            return null;
        }
    }

    static @Nullable PushClass parsePush(String id, String s) {
        try {
            var m = kv(s);
            // zombie defaults to bremsen and is stored without validation. bremse is clamped to
            // 0..1, and schlagzeit defaults to 200.
            return new PushClass(id,
                    Double.parseDouble(m.getOrDefault("masse", "10")),
                    m.getOrDefault("zombie", "bremsen"),
                    yes(m.get("kippen")),
                    clamp01(Double.parseDouble(m.getOrDefault("bremse", "1"))),
                    noise(m.get("laerm")),
                    Integer.parseInt(m.getOrDefault("schlagzeit", "200")));
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Clamps a value into 0..1, so 1.4 gives 1 and -0.2 gives 0.
     */
    static double clamp01(double v) { return Math.max(0, Math.min(1, v)); }
}

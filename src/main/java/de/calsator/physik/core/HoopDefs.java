/*
 * Loads hoop and goal descriptions from JSON, converts their pixel coordinates into block units,
 * and finds the description that applies to a block state, rotated to the block's facing. load
 * reads the data files and keeps a copy of every accepted object, tagged with its source, which
 * raw() hands out. loadRaw rebuilds the same list from that text. of() scans the loaded list in
 * order, rotates the first match by PartDefs.quarter and caches the result per state. Both loaders
 * replace the list and clear that cache, so results from an old list do not survive a reload.
 */
package de.calsator.physik.core;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import de.calsator.physik.B7Physik;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * Datengetriebene Beschreibungen von Ballspiel-Geräten (Körbe, Tore):
 * Ringe, feste Klötze, Netze und Torraum je Block und Zustand.
 *
 * <pre>
 * { "blocks": ["minecraft:lever", "#minecraft:buttons"],  // "#" = Tag
 *   "when": { "powered": "true" },                         // optional
 *   "kind": "basket", "label": "Korb",                     // optional
 *   "ring": {"center":[8,12,3], "radius":5.0, "tube":0.55},
 *   "ring_rect": [x1,y,z1,x2,z2],
 *   "solid": [[x1,y1,z1,x2,y2,z2], {"box":[...], "material":"wood"}],
 *   "net":   [{"box":[...], "damping":0.45}],
 *   "goal":  [x1,y1,z1,x2,y2,z2] }
 * </pre>
 *
 * <p>Koordinaten in Pixeln (1/16 Block).</p>
 */
public final class HoopDefs {

	/**
	 * A round ring has rect null and uses center, radius and tube. A flat rectangular ring from
	 * ring_rect carries its box in rect, with radius and tube set to 0 and center at the middle of
	 * the box.
	 */
	public record Ring(Vec3 center, double radius, double tube,
			@Nullable AABB rect) {
	}

	/**
	 * Fester Klotz mit eigener Stoßelastizität und Reibung.
	 */
	public record Solid(AABB box, double cor, double friction, String material) {
	}

	/**
	 * Netz: dämpft den Ball.
	 */
	public record Net(AABB box, double damping) {
	}

	/**
	 * Eine Gerätebeschreibung; alle Maße bereits in Blockeinheiten.
	 */
	public record Def(Identifier source, List<Identifier> blocks,
			List<TagKey<Block>> tags, Map<String, String> when, String kind,
			String label, List<Ring> rings, List<Solid> solids,
			List<Net> nets, @Nullable AABB goal) {

		/**
		 * A state matches when its block id is listed or it is in a listed tag, and every when
		 * entry names an existing property whose value text from PartDefs.valueName equals the
		 * given one, ignoring case. An unknown property name rejects the state, and an empty when
		 * accepts any listed block.
		 */
		boolean matches(BlockState state) {
			Identifier id = BuiltInRegistries.BLOCK.getKey(state.getBlock());
			boolean hit = blocks.stream().anyMatch(id::equals)
				|| tags.stream().anyMatch(state::is);
			if (!hit)
				return false;
			for (Map.Entry<String, String> e : when.entrySet()) {
				Property<?> p = state.getBlock().getStateDefinition()
					.getProperty(e.getKey());
				if (p != null && PartDefs.valueName(state, p)
					.equalsIgnoreCase(e.getValue()))
					continue;
				return false;
			}
			return true;
		}

		/** Die Beschreibung auf die Ausrichtung des BLOCKS drehen. */
		Def rotated(int quarter) {
			// Quarter counts are taken mod 4, so -1 acts as 3 and 4 acts as 0; zero turns return
			// this same instance.
			if (Math.floorMod(quarter, 4) == 0)
				return this;
			// Centers turn via rot and boxes via PartDefs.rotate. Radius, tube, cor, friction and
			// damping do not depend on direction and are copied unchanged.
			List<Ring> r = new ArrayList<>();
			for (Ring x : rings)
				r.add(new Ring(rot(x.center, quarter), x.radius, x.tube,
					x.rect == null ? null : PartDefs.rotate(x.rect, quarter)));
			List<Solid> s = new ArrayList<>();
			for (Solid x : solids)
				s.add(new Solid(PartDefs.rotate(x.box, quarter), x.cor,
					x.friction, x.material));
			List<Net> n = new ArrayList<>();
			for (Net x : nets)
				n.add(new Net(PartDefs.rotate(x.box, quarter), x.damping));
			// Blocks, tags and conditions are kept, so the rotated copy still matches the same
			// states.
			return new Def(source, blocks, tags, when, kind, label,
				List.copyOf(r), List.copyOf(s), List.copyOf(n),
				goal == null ? null : PartDefs.rotate(goal, quarter));
		}
	}

	/**
	 * Einen Punkt in Vierteldrehungen um die senkrechte Blockmitte drehen.
	 */
	static Vec3 rot(Vec3 v, int quarter) {
		double x = v.x, z = v.z;
		// Each quarter maps (x, z) to (1 - z, x), which turns about the block center (0.5, 0.5)
		// and keeps y. For example, (0.25, 0) becomes (1, 0.25) after one quarter and (0.75, 1)
		// after two.
		for (int i = 0; i < Math.floorMod(quarter, 4); i++) {
			double nx = 1.0 - z, nz = x; // (x,z) -> (1-z, x)
			x = nx;
			z = nz;
		}
		return new Vec3(x, v.y, z);
	}

	/**
	 * Always replaced as a whole by load or loadRaw and never changed in place, so other threads
	 * see either the old list or the new one.
	 */
	private static volatile List<Def> defs = List.of();
	/** Die geladenen Beschreibungen als JSON (mit "_source") für den Client. */
	private static volatile String rawJson = "[]";

	/**
	 * Per-state result is either the rotated Def or NONE. NONE is needed because ConcurrentHashMap
	 * cannot hold null, and it lets misses be cached as well.
	 */
	private static final Map<BlockState, Object> CACHE = new ConcurrentHashMap<>();
	private static final Object NONE = new Object();

	private HoopDefs() {
	}

	/** Die aktuellen Beschreibungen als JSON-Text. */
	public static String raw() {
		return rawJson;
	}

	public static List<Def> all() {
		return defs;
	}

	/**
	 * Die Beschreibung für diesen Zustand, auf seine Ausrichtung gedreht;
	 * das Ergebnis wird je Zustand zwischengespeichert.
	 */
	public static @Nullable Def of(BlockState state) {
		// With nothing loaded the answer is null, and the cache is not touched.
		if (defs.isEmpty())
			return null;
		// The first matching description in list order wins, so file and array order decide
		// between overlapping definitions.
		Object hit = CACHE.computeIfAbsent(state, s -> {
			for (Def def : defs)
				if (def.matches(s))
					return def.rotated(PartDefs.quarter(s));
			return NONE;
		});
		return hit == NONE ? null : (Def) hit;
	}

	public static void load(Map<Identifier, JsonElement> files) {
		List<Def> found = new ArrayList<>();
		JsonArray raw = new JsonArray();
		// Each file has its own try block, so a broken file is logged and skipped while the others
		// still load. Objects from that file that were added before the error remain in the
		// result.
		for (var e : files.entrySet())
			try {
				JsonElement top = e.getValue();
				// Datei = eine Beschreibung oder ein Array von Beschreibungen
				List<JsonObject> objs = new ArrayList<>();
				if (top.isJsonArray())
					for (JsonElement o : top.getAsJsonArray())
						objs.add(o.getAsJsonObject());
				else
					objs.add(top.getAsJsonObject());
				for (JsonObject o : objs) {
					Def def = parse(e.getKey(), o);
					if (def == null)
						continue; // ohne "blocks" kein Gerät
					found.add(def);
					// The copy passed on through raw() gets _source so that loadRaw can restore
					// each description's id. The deep copy leaves the input tree untouched.
					JsonObject tagged = o.deepCopy();
					tagged.addProperty("_source", e.getKey().toString());
					raw.add(tagged);
				}
			} catch (RuntimeException ex) {
				B7Physik.LOGGER.warn("B7PHYSIK Korb-Datei {} fehlerhaft: {}", e.getKey(),
					ex.toString());
			}
		defs = List.copyOf(found);
		rawJson = raw.toString();
		// Cached Defs belong to the previous list, so the cache is cleared only once the new list
		// is in place.
		CACHE.clear();
		B7Physik.LOGGER.info("B7PHYSIK Ballspiel-Geräte: {} Beschreibungen aus {} Dateien", found.size(),
			files.size());
	}

	/**
	 * Reads the array text that load produces. Objects without _source get the id b7_physik:sync.
	 * On an error, parsing stops at that element, whatever was parsed before it is kept, and the
	 * given text is still stored as rawJson.
	 */
	public static void loadRaw(String json) {
		List<Def> found = new ArrayList<>();
		try {
			for (JsonElement el : JsonParser.parseString(json).getAsJsonArray()) {
				JsonObject o = el.getAsJsonObject();
				Def def = parse(Identifier.parse(o.has("_source") ? o.get("_source").getAsString() : "b7_physik:sync"), o);
				if (def != null)
					found.add(def);
			}
		} catch (RuntimeException ex) {
			B7Physik.LOGGER.warn("B7PHYSIK Ballspiel-Geräte vom Server nicht lesbar: {}", ex.toString());
		}
		defs = List.copyOf(found);
		rawJson = json;
		CACHE.clear();
	}

	/** Den Zwischenspeicher der Zustandszuordnung leeren. */
	public static void clearCache() {
		CACHE.clear();
	}

	/** Eine Beschreibung parsen; null, wenn sie keine "blocks" nennt. */
	static @Nullable Def parse(Identifier source, JsonObject json) {
					List<Identifier> blocks = new ArrayList<>();
				List<TagKey<Block>> tags = new ArrayList<>();
				// blocks may be a single value or an array. Entries starting with # become block
				// tags and the rest become block ids. Without blocks the object is no device and
				// null is returned.
				JsonElement b = json.get("blocks");
				if (b == null)
					return null;
				for (JsonElement el : b.isJsonArray() ? b.getAsJsonArray() : PartDefs.single(b)) {
					String s = el.getAsString();
					if (s.startsWith("#"))
						tags.add(TagKey.create(Registries.BLOCK, Identifier.parse(s.substring(1))));
					else
						blocks.add(Identifier.parse(s));
				}
				Map<String, String> when = new LinkedHashMap<>();
				if (json.has("when"))
					for (var e : json.getAsJsonObject("when").entrySet())
						when.put(e.getKey(), e.getValue().getAsString());
				List<Ring> rings = new ArrayList<>();
				// ring accepts one object or an array. center and radius are divided by 16, while
				// a missing tube defaults to 0.012, which is already in block units.
				if (json.has("ring"))
					for (JsonElement el : (json.get("ring").isJsonArray()
						? json.getAsJsonArray("ring")
						: PartDefs.single(json.get("ring")))) {
						JsonObject r = el.getAsJsonObject();
						JsonArray c = r.getAsJsonArray("center");
						rings.add(new Ring(
							new Vec3(c.get(0).getAsDouble() / 16, c.get(1)
								.getAsDouble() / 16, c.get(2).getAsDouble() / 16),
							r.get("radius").getAsDouble() / 16,
							r.has("tube") ? r.get("tube").getAsDouble() / 16
								: 0.012,
							null));
					}
				if (json.has("ring_rect")) {
					// Rechteck-Ring: flach auf einer Höhe y
					JsonArray q = json.getAsJsonArray("ring_rect");
					// ring_rect is [x1, y, z1, x2, z2] and both corners share height y, so the box
					// is flat. For example, [2, 12, 2, 14, 14] spans 0.125 to 0.875 in x and z at
					// y 0.75.
					double y = q.get(1).getAsDouble() / 16.0;
					AABB rect = new AABB(q.get(0).getAsDouble() / 16.0, y,
						q.get(2).getAsDouble() / 16.0,
						q.get(3).getAsDouble() / 16.0, y,
						q.get(4).getAsDouble() / 16.0);
					rings.add(new Ring(rect.getCenter(), 0, 0, rect));
				}
				List<Solid> solids = new ArrayList<>();
				if (json.has("solid"))
					for (JsonElement el : json.getAsJsonArray("solid")) {
						// A bare six-number array is a shortcut with COR 0.6 and friction 0.5, the
						// same values as the default material. An object may name a material and
						// override cor or friction individually.
						if (el.isJsonArray()) {
							solids.add(new Solid(box(el.getAsJsonArray()),
								0.6, 0.5, "default")); // Abkürzung: Standardwerte
							continue;
						}
						JsonObject o = el.getAsJsonObject();
						String mat = o.has("material")
							? o.get("material").getAsString() : "default";
						double[] d = material(mat); // COR, Reibung
						solids.add(new Solid(box(o.getAsJsonArray("box")),
							o.has("cor") ? o.get("cor").getAsDouble() : d[0],
							o.has("friction")
								? o.get("friction").getAsDouble() : d[1],
							mat));
					}
				List<Net> nets = new ArrayList<>();
				if (json.has("net"))
					for (JsonElement el : json.getAsJsonArray("net")) {
						JsonObject o = el.getAsJsonObject();
						// A net without damping gets 0.8.
						nets.add(new Net(box(o.getAsJsonArray("box")),
							o.has("damping") ? o.get("damping").getAsDouble()
								: 0.8));
					}
				AABB goal = json.has("goal")
					? box(json.getAsJsonArray("goal")) : null;
				// kind defaults to basket, and label defaults to kind.
				String kind = json.has("kind")
					? json.get("kind").getAsString() : "basket";
				return new Def(source, List.copyOf(blocks), List.copyOf(tags),
					when, kind, json.has("label")
						? json.get("label").getAsString() : kind,
					List.copyOf(rings), List.copyOf(solids),
					List.copyOf(nets), goal);
	}

	/**
	 * Reads [x1, y1, z1, x2, y2, z2] in pixels into a box in block units; for example, [0, 0, 0,
	 * 16, 8, 16] is the lower half of a block. An array with fewer than six entries throws, and
	 * load catches that per file.
	 */
	static AABB box(JsonArray a) {
		return new AABB(a.get(0).getAsDouble() / 16.0,
			a.get(1).getAsDouble() / 16.0, a.get(2).getAsDouble() / 16.0,
			a.get(3).getAsDouble() / 16.0, a.get(4).getAsDouble() / 16.0,
			a.get(5).getAsDouble() / 16.0);
	}

	/**
	 * {CoR, Reibung} je Werkstofftyp.
	 */
	static double[] material(String m) {
		// Unknown names fall back to {0.6, 0.5}. net is the least elastic at COR 0.08, and glass
		// and board are the most elastic at 0.7.
		return switch (m) {
			case "rubber", "foam" -> new double[] { 0.35, 0.8 };
			case "metal", "ring" -> new double[] { 0.55, 0.3 };
			case "wood" -> new double[] { 0.62, 0.5 };
			case "plastic" -> new double[] { 0.6, 0.45 };
			case "glass", "board" -> new double[] { 0.7, 0.35 };
			case "net" -> new double[] { 0.08, 0.9 };
			default -> new double[] { 0.6, 0.5 };
		};
	}
}

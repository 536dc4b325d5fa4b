package de.calsator.neofab;

import de.calsator.neofab.neoforge.client.event.ModelEvent;
import de.calsator.neofab.neoforge.client.model.UnbakedModelLoader;

import net.fabricmc.fabric.impl.client.model.loading.BakedModelsHooks;
import net.minecraft.client.renderer.texture.SpriteLoader;
import net.minecraft.client.resources.model.ModelBakery;
import net.minecraft.client.resources.model.UnbakedModel;
import net.minecraft.client.resources.model.cuboid.CuboidModel;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

/**
 * Modell-Seite: eigene Modell-Lader, gemerkte Atlanten und das Anpassen des
 * gebackenen Ergebnisses.
 */
public final class Modelle {
	/** Eigene Modell-Lader nach ihrer ID. */
	public static final java.util.Map<Identifier, UnbakedModelLoader<?>> LADER =
			new java.util.concurrent.ConcurrentHashMap<>();

	/** GSON der Minecraft-Modelldatei; ist er nicht erreichbar, ein einfacher. */
	private static com.google.gson.JsonDeserializationContext jsonKontext() {
		com.google.gson.Gson gson;
		try {
			// Reads the GSON of CuboidModel by reflection so loaders get the same type adapters as
			// vanilla model files; if the field is missing, a plain Gson without those adapters is
			// used.
			java.lang.reflect.Field f = CuboidModel.class.getDeclaredField("GSON");
			f.setAccessible(true);
			gson = (com.google.gson.Gson) f.get(null);
		} catch (ReflectiveOperationException e) {
			gson = new com.google.gson.Gson();
		}
		final com.google.gson.Gson g = gson;
		return new com.google.gson.JsonDeserializationContext() {
			@Override public <T> T deserialize(
					com.google.gson.JsonElement el, java.lang.reflect.Type t) {
				return g.fromJson(el, t);
			}
		};
	}

	/**
	 * Liest alle {@code models/}-Dateien, die ein {@code "loader"}-Feld tragen
	 * und zu einem hier registrierten Lader passen, als unbaked Modelle nach.
	 */
	public static java.util.Map<Identifier, UnbakedModel> eigeneModelle(
			ResourceManager mgr) {
		java.util.Map<Identifier, UnbakedModel> modelle = new java.util.HashMap<>();
		// With no loaders registered, no file is read at all.
		if (LADER.isEmpty()) return modelle;
		com.google.gson.JsonDeserializationContext jk = jsonKontext();
		for (java.util.Map.Entry<Identifier, Resource> e
				: mgr.listResources("models",
						id -> id.getPath().endsWith(".json")).entrySet()) {
			String p = e.getKey().getPath();
			try (java.io.InputStream in = e.getValue().open()) {
				byte[] roh = in.readAllBytes();
				// Nur Dateien lesen, die fuer einen eigenen Lader in Frage
				// kommen.
				if (new String(roh, java.nio.charset.StandardCharsets.UTF_8)
						.indexOf("\"loader\"") < 0) continue;
				com.google.gson.JsonObject j = com.google.gson.JsonParser
						.parseString(new String(roh, java.nio.charset.StandardCharsets.UTF_8))
						.getAsJsonObject();
				// The text search only shows the word appears somewhere; this checks for a
				// top-level field.
				if (!j.has("loader")) continue;
				/*
				 * Der Lader kommt aus der hier registrierten Tabelle. Was
				 * nicht registriert ist, wird uebersprungen; ein Lesefehler
				 * wird nur protokolliert.
				 */
				UnbakedModelLoader<?> lader = LADER.get(
						Identifier.parse(j.get("loader").getAsString()));
				if (lader == null) continue;
				// Strips the folder and extension: "mod:models/block/foo.json" becomes
				// "mod:block/foo".
				modelle.put(
						Identifier.fromNamespaceAndPath(e.getKey().getNamespace(),
								p.substring("models/".length(),
										p.length() - ".json".length())),
						lader.read(j, jk));
			} catch (Exception ex) {
				// Any failure, such as a non-object root or an unparsable loader ID, skips only
				// this file.
				org.slf4j.LoggerFactory.getLogger("B7NeoFab")
						.error("Modell {} mit eigenem Lader nicht lesbar",
								e.getKey(), ex);
			}
		}
		org.slf4j.LoggerFactory.getLogger("B7NeoFab")
				.info("Eigene Modell-Lader: {} Lader, {} Modelle",
						LADER.size(), modelle.size());
		return modelle;
	}

	private Modelle() {}

	/**
	 * Both are null until merke is called; volatile lets other threads see the stored values.
	 */
	private static volatile SpriteLoader.Preparations BLOCK, ITEM;

	public static void merke(SpriteLoader.Preparations block, SpriteLoader.Preparations item) {
		BLOCK = block;
		ITEM = item;
	}

	public static SpriteLoader.Preparations blockAtlas() { return BLOCK; }
	public static SpriteLoader.Preparations itemAtlas() { return ITEM; }

	/**
	 * Baut das Ergebnis nur neu, wenn jemand auf
	 * {@link ModelEvent.ModifyBakingResult} hoert; sonst bleibt das Original.
	 */
	public static ModelBakery.BakingResult anpassen(ModelBakery.BakingResult ergebnis) {
		if (!Bus.GLOBAL.hat(ModelEvent.ModifyBakingResult.class)) return ergebnis;
		// The maps are copied so listeners can change them without touching the original result;
		// missingModels is passed on unchanged.
		ModelBakery.BakingResult neu = new ModelBakery.BakingResult(
				ergebnis.missingModels(),
				new java.util.HashMap<>(ergebnis.blockStateModels()),
				new java.util.HashMap<>(ergebnis.itemStackModels()),
				new java.util.HashMap<>(ergebnis.itemProperties()));
		// Fabrics Zusatzmodelle vom Original auf die Kopie uebertragen.
		var extra =
				((BakedModelsHooks) (Object) ergebnis).fabric_getExtraModels();
		if (extra != null) {
			((BakedModelsHooks) (Object) neu).fabric_setExtraModels(extra);
		}
		Bus.GLOBAL.post(new ModelEvent.ModifyBakingResult(neu));
		return neu;
	}
}

/*
 * Loads global loot modifiers from data packs in NeoForge JSON format and applies them to
 * loot-table drops through Fabric's drop-modification event. A reload listener parses the files
 * off-thread, filters them by load conditions, sorts by priority and publishes an immutable list
 * into a volatile field; the drop hook pipes the drops through each modifier in turn, keeping the
 * current table id in a thread-local that modifiers can query.
 */
package de.calsator.neofab;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.JsonOps;

import de.calsator.neofab.neoforge.common.loot.AddTableLootModifier;
import de.calsator.neofab.neoforge.common.loot.IGlobalLootModifier;
import de.calsator.neofab.neoforge.common.loot.LootTableIdCondition;
import de.calsator.neofab.neoforge.registries.NeoForgeRegistries;
import de.calsator.neofab.neoforge.resource.ContextAwareReloadListener;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

import net.fabricmc.fabric.api.loot.v3.LootTableEvents;
import net.fabricmc.fabric.api.resource.v1.ResourceLoader;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.FileToIdConverter;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.RegistryOps;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;

/** Globale Beute-Modifikatoren: ladbar wie NeoForge, angewandt wie Fabric. */
public final class Beute
{
	private Beute()
	{}

	/**
	 * Die geladenen Modifikatoren, hoehere Prioritaet zuerst.
	 */
	static volatile List<IGlobalLootModifier> MODIFIKATOREN = List.of();

	/** Die gerade ausgewertete Beute-Tabelle dieses Threads. */
	private static final ThreadLocal<Identifier> TABELLE = new ThreadLocal<>();

	/**
	 * Null outside a call to anwenden on this thread.
	 */
	public static Identifier aktuelleTabelle()
	{
		return TABELLE.get();
	}

	/**
	 * Wertet die geladenen Modifikatoren der Reihe nach aus; ein fehlschlagender wird
	 * protokolliert und uebersprungen.
	 */
	public static ObjectArrayList<ItemStack> anwenden(final Identifier tabelle, final ObjectArrayList<ItemStack> beute,
		final LootContext kontext)
	{
		// Reading the volatile field once keeps one consistent list for the whole run even if a
		// reload publishes a new one meanwhile.
		final List<IGlobalLootModifier> modifikatoren = MODIFIKATOREN;
		if (modifikatoren.isEmpty())
			return beute;
		// The previous value is saved and restored in the finally block, so a nested evaluation on
		// the same thread leaves the outer table id intact.
		final Identifier vorher = TABELLE.get();
		TABELLE.set(tabelle);
		try
		{
			ObjectArrayList<ItemStack> istBeute = beute;
			for (final IGlobalLootModifier m : modifikatoren)
			{
				try
				{
					// Each modifier receives the previous one's output; when one throws, the list
					// from before it is carried on.
					istBeute = m.apply(istBeute, kontext);
				}
				catch (final RuntimeException e)
				{
					Bus.LOG.error("Beute-Modifikator {} fehlgeschlagen: {}", m.getClass().getName(), e.toString());
				}
			}
			return istBeute;
		}
		finally
		{
			TABELLE.set(vorher);
		}
	}

	/** Registriert die Codecs, den Reload-Listener und den Drop-Hook. */
	static void start()
	{
		// Registers the add-table modifier codec and the loot-table-id condition under the
		// neoforge namespace so NeoForge-format files resolve.
		Registry.register(NeoForgeRegistries.GLOBAL_LOOT_MODIFIER_SERIALIZERS,
			Identifier.fromNamespaceAndPath("neoforge", "add_table"),
			AddTableLootModifier.CODEC);
		Registry.register(BuiltInRegistries.LOOT_CONDITION_TYPE,
			Identifier.fromNamespaceAndPath("neoforge", "loot_table_id"),
			LootTableIdCondition.CODEC);
		ResourceLoader.get(PackType.SERVER_DATA).registerReloadListener(
			Identifier.fromNamespaceAndPath("b7_neofab", "loot_modifiers"),
			new PreparableReloadListener()
		{
			@Override
			public CompletableFuture<Void> reload(final PreparableReloadListener.SharedState store,
				final Executor hintergrundExecutor, final PreparableReloadListener.PreparationBarrier warte,
				final Executor vordergrundExecutor)
			{
				// The registry lookup may be null, in which case laden parses with plain JSON ops.
				final HolderLookup.Provider provider = ContextAwareReloadListener.lookupAus(store);
				// Parsing runs on the background executor, the barrier waits for the other
				// listeners, and the new list is swapped in on the foreground executor.
				return CompletableFuture.supplyAsync(() -> laden(store.resourceManager(), provider),
					hintergrundExecutor).thenCompose(warte::wait).thenAcceptAsync(neu ->
					{
						MODIFIKATOREN = neu;
						Bus.LOG.info("Beute-Modifikatoren geladen: {}", neu.size());
					}, vordergrundExecutor);
			}
		});
		LootTableEvents.MODIFY_DROPS.register((tabelle, kontext, drops) ->
		{
			if (MODIFIKATOREN.isEmpty())
				return;
			// Tables without a registry key get the placeholder id.
			final Identifier id = tabelle.unwrapKey().map(k -> k.identifier()).orElse(LootTableIdCondition.UNKNOWN_LOOT_TABLE);
			// The drops are copied before clearing, since anwenden may hand back the very list it
			// was given.
			final ObjectArrayList<ItemStack> liste = new ObjectArrayList<>(drops);
			final ObjectArrayList<ItemStack> ergebnis = anwenden(id, liste, kontext);
			drops.clear();
			drops.addAll(ergebnis);
		});
	}

	static List<IGlobalLootModifier> laden(final ResourceManager manager, final HolderLookup.Provider provider)
	{
		final DynamicOps<JsonElement> ops = provider == null ? JsonOps.INSTANCE
			: RegistryOps.create(JsonOps.INSTANCE, provider);
		final FileToIdConverter konverter = FileToIdConverter.json("loot_modifiers");
		// A TreeMap keeps the files ordered by id, which the stable sort below preserves among
		// equal priorities.
		final Map<Identifier, IGlobalLootModifier> funde = new TreeMap<>();
		for (final Map.Entry<Identifier, Resource> e : konverter.listMatchingResources(manager).entrySet())
		{
			// Turns the resource path back into an id without the folder and suffix, e.g.
			// ns:loot_modifiers/x.json becomes ns:x.
			final Identifier id = konverter.fileToId(e.getKey());
			// NeoForges Sammeldatei ist kein einzelner Modifikator
			if (id.getNamespace().equals("neoforge") && id.getPath().equals("global_loot_modifiers"))
				continue;
			// Any failure while reading or parsing one file is logged and only that file is
			// skipped.
			try (final Reader lese = e.getValue().openAsReader())
			{
				final JsonObject json = JsonParser.parseReader(lese).getAsJsonObject();
				if (!Bedingungen.erfuellt(json))
					continue;
				// Bedingungen entfernen, bevor der Codec liest
				json.remove("neoforge:conditions");
				json.remove("fabric:load_conditions");
				final var ergebnis = IGlobalLootModifier.DIRECT_CODEC.parse(ops, json);
				if (ergebnis.result().isPresent())
					funde.put(id, ergebnis.result().get());
				else
					Bus.LOG.error("Beute-Modifikator {} ungueltig: {}", id,
						ergebnis.error().map(Object::toString).orElse("?"));
			}
			catch (final Exception ex)
			{
				Bus.LOG.error("Beute-Modifikator {} nicht lesbar: {}", id, ex.toString());
			}
		}
		// hoehere Prioritaet zuerst, bei Gleichstand stabil nach id
		final List<Map.Entry<Identifier, IGlobalLootModifier>> sortiert = new ArrayList<>(funde.entrySet());
		// Example: a (priority 0), b (10), c (0) comes out as b, a, c.
		sortiert.sort((a, b) -> Integer.compare(b.getValue().priority(), a.getValue().priority()));
		final List<IGlobalLootModifier> liste = new ArrayList<>();
		for (final Map.Entry<Identifier, IGlobalLootModifier> e : sortiert)
			liste.add(e.getValue());
		// An unmodifiable copy is published, so the shared list cannot be altered after a reload.
		return List.copyOf(liste);
	}
}

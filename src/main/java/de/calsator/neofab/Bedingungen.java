/*
 * Decides whether a data file should load by evaluating its NeoForge and Fabric condition arrays
 * recursively, checking mod presence through the Fabric loader and registry entries through the
 * built-in registries.
 */
package de.calsator.neofab;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

/**
 * Auswertung von Lade-Bedingungen in Daten-Dateien, sowohl im NeoForge- als auch im
 * Fabric-Format.
 */
public final class Bedingungen
{
	private Bedingungen()
	{}

	/** Keine Bedingungen oder alle erfuellt. */
	public static boolean erfuellt(final JsonObject obj)
	{
		// Both keys are checked, so a file carrying both arrays loads only if every condition in
		// each holds; an absent key counts as met.
		for (final String schluessel : new String[]
		{ "neoforge:conditions", "fabric:load_conditions" })
		{
			if (!obj.has(schluessel))
				continue;
			// Each array element must be a JSON object, otherwise getAsJsonObject throws.
			for (final JsonElement e : obj.getAsJsonArray(schluessel))
				if (!einzeln(e.getAsJsonObject()))
					return false;
		}
		return true;
	}

	static boolean einzeln(final JsonObject c)
	{
		// The type is read from "type" or else "condition"; with neither, the empty string falls
		// to the default branch and counts as met.
		final String typ = c.has("type") ? c.get("type").getAsString()
			: c.has("condition") ? c.get("condition").getAsString() : "";
		return switch (typ)
		{
			case "neoforge:mod_loaded" -> FabricLoader.getInstance().isModLoaded(c.get("modid").getAsString());
			case "fabric:all_mods_loaded" ->
			{
				for (final JsonElement e : c.getAsJsonArray("values"))
					if (!FabricLoader.getInstance().isModLoaded(e.getAsString()))
						yield false;
				yield true;
			}
			case "fabric:any_mods_loaded" ->
			{
				for (final JsonElement e : c.getAsJsonArray("values"))
					if (FabricLoader.getInstance().isModLoaded(e.getAsString()))
						yield true;
				yield false;
			}
			case "neoforge:not" -> !einzeln(c.getAsJsonObject("value"));
			case "fabric:not" -> !einzeln(c.getAsJsonObject("value"));
			case "neoforge:or", "fabric:or" ->
			{
				// Operands are read from "values" or else "conditions"; an empty array makes or
				// false here and and true below.
				for (final JsonElement e : c.getAsJsonArray(c.has("values") ? "values" : "conditions"))
					if (einzeln(e.getAsJsonObject()))
						yield true;
				yield false;
			}
			case "neoforge:and", "fabric:and" ->
			{
				for (final JsonElement e : c.getAsJsonArray(c.has("values") ? "values" : "conditions"))
					if (!einzeln(e.getAsJsonObject()))
						yield false;
				yield true;
			}
			case "neoforge:true", "fabric:true" -> true;
			case "neoforge:false" -> false;
			case "neoforge:registered" ->
			{
				// Without a registry key the lookup defaults to the item registry; an unknown
				// registry makes the condition false.
				final Identifier reg = Identifier.parse(
					c.has("registry") ? c.get("registry").getAsString() : "minecraft:item");
				final Registry<?> registry = BuiltInRegistries.REGISTRY
					.getValue(reg);
				yield registry != null && registry.containsKey(Identifier.parse(c.get("value").getAsString()));
			}
			default ->
			{
				Bus.LOG.warn("Unbekannte Lade-Bedingung {} (gilt als erfuellt)", typ);
				yield true;
			}
		};
	}
}

/*
 * Defines the built-in data map types as constants. Each is keyed to the item registry in the
 * neoforge namespace and synced with the same codec that reads the files.
 */
package de.calsator.neofab.neoforge.registries.datamaps.builtin;

import de.calsator.neofab.neoforge.registries.datamaps.DataMapType;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;

/**
 * Die eingebauten Datenkartenarten von NeoForge (Namensraum {@code neoforge}).
 */
public final class NeoForgeDataMaps {

    private NeoForgeDataMaps() {}

    /** {@code data_maps/item/compostables.json}: Kompostier-Chance je Gegenstand. */
    public static final DataMapType<Item, Compostable> COMPOSTABLES = DataMapType.builder(
            Identifier.fromNamespaceAndPath("neoforge", "compostables"), Registries.ITEM, Compostable.CODEC)
            .synced(Compostable.CODEC).build();

    /** {@code data_maps/item/furnace_fuels.json}: Brenndauer je Gegenstand. */
    public static final DataMapType<Item, FurnaceFuel> FURNACE_FUELS = DataMapType.builder(
            Identifier.fromNamespaceAndPath("neoforge", "furnace_fuels"), Registries.ITEM, FurnaceFuel.CODEC)
            .synced(FurnaceFuel.CODEC).build();
}

/*
 * Checks the data-driven parts of the shim against a started game: data maps, loot modifiers,
 * biome modifiers, load conditions, reload listeners and pack sources. Most tests call
 * Spiel.starter() first so that registries and the probe mod's data are ready before any lookup.
 * Two tests bypass the server's own data and build a pack stack in a temp directory with stapel,
 * which they hand straight to the loaders. The loot test changes the shared world and player
 * inventory, so it removes the dropped items and puts the inventory back afterwards.
 */
package de.calsator.neofab;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import de.calsator.neofab.neoforge.registries.datamaps.builtin.FurnaceFuel;
import de.calsator.neofab.neoforge.registries.datamaps.builtin.NeoForgeDataMaps;
import de.calsator.neofab.probe.ProbeDaten;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;

import net.fabricmc.fabric.api.biome.v1.BiomeModificationContext;
import net.fabricmc.fabric.api.biome.v1.BiomeModifications;
import net.fabricmc.fabric.api.biome.v1.BiomeSelectionContext;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.packs.PackLocationInfo;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.PathPackResources;
import net.minecraft.server.packs.resources.MultiPackResourceManager;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Datenkarten, Beute-Modifikatoren, Biom-Modifikatoren, Reload-Listener und Paketquellen. */
class DatenTest {

    /**
     * Wraps the item in its registry holder and asks DatenKarten for its value under the given map
     * type. The return type is Object, so one helper serves both Integer maps and FurnaceFuel; a
     * missing entry comes back as null.
     */
    private static Object gewicht(Item item, Object typ) {
        return DatenKarten.wert(BuiltInRegistries.ITEM.wrapAsHolder(item), typ);
    }

    @Test
    void datenkartenAusDataMapsMitTagsUndEingebauten() {
        // The game must be started before the first registry lookup, because the probe block is
        // looked up by id.
        Spiel.starter();
        assertEquals(5, gewicht(BuiltInRegistries.ITEM.getValue(Identifier.parse("b7_probe:probe_block")), ProbeDaten.GEWICHT));
        assertEquals(2, gewicht(Items.STICK, ProbeDaten.GEWICHT));       // "value"-Huelle; Eintrag vor Tag
        assertEquals(9, gewicht(Items.IRON_INGOT, ProbeDaten.GEWICHT));  // ueber #b7_probe:schwer
        assertNull(gewicht(Items.STONE, ProbeDaten.GEWICHT));            // ungueltig, ausgelassen
        assertNull(gewicht(Items.DIRT, ProbeDaten.GEWICHT));             // remove
        // karte gives the whole resolved map keyed by ResourceKey, so a value that came in through
        // the tag (9 for iron ingot) must appear there too, not only in the holder lookup.
        assertEquals(9, DatenKarten.karte(BuiltInRegistries.ITEM, ProbeDaten.GEWICHT)
                .get(ResourceKey.create(Registries.ITEM, Identifier.parse("minecraft:iron_ingot"))));
        // The built-in fuel map goes through the same helper; the record's equality compares the
        // burn time of 300.
        assertEquals(new FurnaceFuel(300), gewicht(Items.STICK, NeoForgeDataMaps.FURNACE_FUELS));
    }

    @Test
    void beuteModifikatorWirktNurAufSeineTabelle() {
        // Der Wirt wuerfelt die Tabelle des abgebauten Blocks; b7_probe:extra haengt nur an minecraft:blocks/slime_block einen Stock.
        ServerLevel welt = Spiel.starter().server().overworld();
        // The block is placed and then broken by command so that the block's own loot table is
        // rolled.
        Spiel.eingabe("setblock 4100 64 0 minecraft:slime_block");
        Spiel.eingabe("attack 4100 64 0");
        List<String> beute = new ArrayList<>();
        // Collects only item entities within the block's box grown by one block on each side;
        // discarding them keeps them out of later runs at this spot.
        for (var e : welt.getEntities(null, new AABB(new BlockPos(4100, 64, 0)).inflate(1), e -> e instanceof ItemEntity)) {
            beute.add(((ItemEntity) e).getItem().toString());
            e.discard();
        }
        // Natural order makes the check independent of entity order: "1 minecraft:slime_block"
        // sorts before "1 minecraft:stick" because 'l' < 't'.
        beute.sort(null);
        assertEquals(List.of("1 minecraft:slime_block", "1 minecraft:stick"), beute);
        // Eine andere Tabelle bekommt keinen; was sie ins Inventar gibt, geht wieder.
        var inv = Spiel.starter().spieler().getInventory();
        List<ItemStack> vorher = new ArrayList<>();
        // Copies every slot before the loot command, which puts its items into the inventory.
        for (int i = 0; i < inv.getContainerSize(); i++) vorher.add(inv.getItem(i).copy());
        assertFalse(Spiel.eingabe("loot minecraft:chests/simple_dungeon").contains("minecraft:stick"));
        // Writes each copied stack back so the rolled dungeon loot does not carry over into other
        // tests.
        for (int i = 0; i < vorher.size(); i++) inv.setItem(i, vorher.get(i));
    }

    /** Ein Paket je Gruppe (unten zuerst); je Gruppe abwechselnd Pfad unter data/ und Inhalt. */
    private static MultiPackResourceManager stapel(Path ordner, String[]... pakete) throws Exception {
        // The list's current size names each pack root (p0, p1, …), so each group gets its own
        // folder.
        List<PackResources> liste = new ArrayList<>();
        for (String[] dateien : pakete) {
            Path wurzel = ordner.resolve("p" + liste.size());
            // Even indexes are paths and odd ones are contents; an odd-length group would fail
            // with an index error at i + 1.
            for (int i = 0; i < dateien.length; i += 2) {
                Path datei = wurzel.resolve("data/" + dateien[i]);
                Files.createDirectories(datei.getParent());
                Files.writeString(datei, dateien[i + 1]);
            }
            liste.add(new PathPackResources(new PackLocationInfo("p", Component.literal("p"), null, Optional.empty()), wurzel));
        }
        // Packs are passed in list order, so a later group lies above an earlier one.
        return new MultiPackResourceManager(PackType.SERVER_DATA, liste);
    }

    @Test
    void ladeRegelnUeberDenPaketstapel(@TempDir Path ordner) throws Exception {
        Spiel.starter();
        // Shared opening of each modifier's JSON; every file closes it with its own fields.
        String extra = "{\"type\":\"b7_probe:extra\",";
        // The lower pack sets stick and stone, and the upper one sets dirt with replace, so only
        // dirt → 3 should be left.
        MultiPackResourceManager mgr = stapel(ordner, new String[] {
                "b7_probe/data_maps/item/gewicht.json", "{\"values\":{\"minecraft:stick\":1,\"minecraft:stone\":1}}",
                "t1/loot_modifiers/a.json", extra + "\"item\":\"minecraft:stone\"}",
                "t1/loot_modifiers/b.json", extra + "\"priority\":5,\"item\":\"minecraft:dirt\"}",
                "t1/loot_modifiers/c.json", extra + "\"item\":\"minecraft:stick\",\"neoforge:conditions\":[{\"type\":\"neoforge:false\"}]}",
                "t1/loot_modifiers/d.json", "{\"type\":\"t1:gibt_es_nicht\"}"
        }, new String[] {
                "b7_probe/data_maps/item/gewicht.json", "{\"replace\":true,\"values\":{\"minecraft:dirt\":3}}"
        });
        // replace im oberen Paket verwirft die Werte der unteren.
        assertEquals(Map.of(Identifier.parse("minecraft:dirt"), 3), DatenKarten.laden(mgr, null).get(ProbeDaten.GEWICHT).direkt);
        // Hoehere Prioritaet zuerst; unerfuellte Bedingung und unbekannter Typ fallen weg.
        ObjectArrayList<ItemStack> beute = new ObjectArrayList<>();
        // Each loaded modifier gets the previous result, starting from an empty list with a null
        // context. b (priority 5) adds dirt before a adds stone. c is dropped by its false
        // condition, and d by its unknown type.
        for (var m : Beute.laden(mgr, null)) beute = m.apply(beute, null);
        assertEquals(List.of(Items.DIRT, Items.STONE), beute.stream().map(ItemStack::getItem).toList());
    }

    /**
     * A minimal selection context: a fixed biome key, with tag checks answered only from the given
     * set.
     */
    record Biom(ResourceKey<Biome> key, Set<TagKey<Biome>> tags) implements BiomeSelectionContext {
        @Override public ResourceKey<Biome> getBiomeKey() { return key; }
        @Override public boolean hasTag(TagKey<Biome> tag) { return tags.contains(tag); }
    }

    /** Spielt den Wirt: wendet die Biom-Aenderungen auf ein Biom an und schreibt die Spawns mit. */
    private static List<String> spawns(Biom biom) {
        List<String> spur = new ArrayList<>();
        // Generation settings come back as null; only the spawn context records anything.
        BiomeModifications.anwenden(biom, new BiomeModificationContext() {
            public GenerationSettingsContext getGenerationSettings() { return null; }
            public SpawnSettingsContext getSpawnSettings() {
                // Each added spawn becomes one line "category id weight min-max", e.g. "MONSTER
                // minecraft:zombie 7 1-3".
                return (kat, typ, gewicht, min, max) -> spur.add(kat + " " + BuiltInRegistries.ENTITY_TYPE.getKey(typ) + " " + gewicht + " " + min + "-" + max);
            }
        });
        return spur;
    }

    private static ResourceKey<Biome> biom(String id) {
        return ResourceKey.create(Registries.BIOME, Identifier.parse(id));
    }

    @Test
    void biomModifikatorAusDenModDaten() {
        Spiel.starter();
        TagKey<Biome> oberwelt = TagKey.create(Registries.BIOME, Identifier.parse("minecraft:is_overworld"));
        // Plains with the overworld tag gets exactly one zombie entry, while nether wastes without
        // tags gets none.
        assertEquals(List.of(MobCategory.MONSTER + " minecraft:zombie 7 1-3"), spawns(new Biom(biom("minecraft:plains"), Set.of(oberwelt))));
        assertEquals(List.of(), spawns(new Biom(biom("minecraft:nether_wastes"), Set.of())));
    }

    @Test
    void biomAuswahlRegeln() {
        Biom ebene = new Biom(biom("minecraft:plains"), Set.of());
        // A JSON array works as an OR of biome ids; plains matches its second entry.
        Predicate<BiomeSelectionContext> oder = BiomeModifikationen.auswahl(JsonParser.parseString("[\"minecraft:desert\", \"minecraft:plains\"]"));
        assertTrue(oder.test(ebene));
        assertFalse(BiomeModifikationen.auswahl(JsonParser.parseString("{\"type\":\"neoforge:not\",\"value\":\"minecraft:plains\"}")).test(ebene));
        // AND over an empty list is true, while an unknown type and a null selector both give
        // false.
        assertTrue(BiomeModifikationen.auswahl(JsonParser.parseString("{\"type\":\"neoforge:and\",\"values\":[]}")).test(ebene));
        assertFalse(BiomeModifikationen.auswahl(JsonParser.parseString("{\"type\":\"neoforge:unbekannt\"}")).test(ebene));
        assertFalse(BiomeModifikationen.auswahl(null).test(ebene));
    }

    @Test
    void ladeBedingungen() {
        // Each case pairs a JSON object with its expected result as a string. An empty neoforge:or
        // gives false, an unknown condition type counts as met, and stick counts as registered
        // only without the block registry.
        String[][] faelle = {
            {"{\"neoforge:conditions\":[{\"type\":\"neoforge:mod_loaded\",\"modid\":\"b7_probe\"}]}", "true"},
            {"{\"neoforge:conditions\":[{\"type\":\"neoforge:not\",\"value\":{\"type\":\"neoforge:mod_loaded\",\"modid\":\"b7_probe\"}}]}", "false"},
            {"{\"neoforge:conditions\":[{\"type\":\"neoforge:or\",\"values\":[]}]}", "false"},
            {"{\"fabric:load_conditions\":[{\"condition\":\"fabric:any_mods_loaded\",\"values\":[\"gibt_es_nicht\",\"b7_probe\"]}]}", "true"},
            {"{\"fabric:load_conditions\":[{\"condition\":\"fabric:all_mods_loaded\",\"values\":[\"gibt_es_nicht\",\"b7_probe\"]}]}", "false"},
            {"{\"neoforge:conditions\":[{\"type\":\"neoforge:registered\",\"value\":\"minecraft:stick\"}]}", "true"},
            {"{\"neoforge:conditions\":[{\"type\":\"neoforge:registered\",\"registry\":\"minecraft:block\",\"value\":\"minecraft:stick\"}]}", "false"},
            {"{\"neoforge:conditions\":[{\"type\":\"irgendwas:neu\"}]}", "true"},
        };
        // The JSON is passed as the message, so a failure shows which case broke.
        for (String[] f : faelle)
            assertEquals(Boolean.parseBoolean(f[1]), Bedingungen.erfuellt(JsonParser.parseString(f[0]).getAsJsonObject()), f[0]);
    }

    @Test
    void reloadListenerLaufenUndPaketquellenHaengenAmRepositorium() {
        Spiel.starter();
        // NEULADEN must hold at least one true recorded by a reload listener; the message prints
        // the whole list.
        assertTrue(ProbeDaten.NEULADEN.contains(true), ProbeDaten.NEULADEN.toString());
        // Der Server baut beim Start sein Repositorium; der Shim haengt die Quellen der Mods an.
        assertTrue(Spiel.starter().server().getPackRepository().getAvailableIds().contains("mod/b7_probe:probe_pack"));
    }
}

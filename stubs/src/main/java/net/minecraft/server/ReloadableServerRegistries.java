// Stand-in for Minecraft: net.minecraft.server.ReloadableServerRegistries (loot tables and other reloadable data).
package net.minecraft.server;

import com.google.gson.JsonParser;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.storage.loot.LootTable;

public class ReloadableServerRegistries {
    public static class Holder {
        private MappedRegistry<LootTable> lootTables;

        /** Die Tabelle zum Schluessel; eine unbekannte ist leer. */
        public LootTable getLootTable(ResourceKey<LootTable> key) {
            LootTable t = lootTables().getValue(key);
            return t != null ? t : LootTable.EMPTY;
        }

        /** Liest beim ersten Zugriff data/<ns>/loot_table/<pfad>.json vom Klassenpfad; eine unlesbare Tabelle bleibt aus. */
        private synchronized MappedRegistry<LootTable> lootTables() {
            // Tables are read once, on the first lookup, and never reloaded here; the game loads
            // them again on each data reload.
            if (lootTables != null) return lootTables;
            MappedRegistry<LootTable> r = new MappedRegistry<>(Registries.LOOT_TABLE);
            for (var e : net.minecraft.tags.TagLoader.daten("/loot_table/").entrySet()) {
                String[] teile = e.getKey().split("/", 4);
                if (teile.length < 4 || !teile[2].equals("loot_table") || !e.getKey().endsWith(".json")) continue;
                Identifier id = Identifier.fromNamespaceAndPath(teile[1], teile[3].substring(0, teile[3].length() - 5));
                try {
                    LootTable t = LootTable.lesen(JsonParser.parseString(e.getValue().get(e.getValue().size() - 1)).getAsJsonObject());
                    t.halterSetzen(r.register(ResourceKey.create(Registries.LOOT_TABLE, id), t));
                } catch (RuntimeException ex) {
                    System.err.println("Beutetabelle " + id + " nicht lesbar: " + ex);
                }
            }
            lootTables = r;
            return r;
        }
    }
}

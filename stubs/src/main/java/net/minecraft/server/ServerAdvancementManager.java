// Stand-in for Minecraft: net.minecraft.server.ServerAdvancementManager (the loaded advancements: every data/<ns>/advancement/*.json on the classpath).
package net.minecraft.server;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.resources.Identifier;

public class ServerAdvancementManager {
    private Map<Identifier, AdvancementHolder> geladen;

    /** Das Advancement zur Kennung, sonst null. */
    public AdvancementHolder get(Identifier id) {
        if (geladen == null) {
            Map<Identifier, AdvancementHolder> m = new LinkedHashMap<>();
            for (String pfad : net.minecraft.tags.TagLoader.daten("/advancement/").keySet()) {
                String[] t = pfad.split("/", 4); // data/<ns>/advancement/<name>.json
                if (t.length == 4 && t[2].equals("advancement") && pfad.endsWith(".json")) {
                    Identifier k = Identifier.fromNamespaceAndPath(t[1], t[3].substring(0, t[3].length() - 5));
                    // Each holder keeps only its identifier and the JSON is never decoded, whereas
                    // real holders carry the parsed advancement.
                    m.put(k, new AdvancementHolder(k));
                }
            }
            geladen = m;
        }
        return geladen.get(id);
    }
}

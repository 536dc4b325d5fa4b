/*
 * Caches one ModContainer per mod ID, creating each lazily on its first lookup. Both methods are
 * synchronized on the class and share the insertion-ordered map.
 */
package de.calsator.neofab;

import de.calsator.neofab.fml.ModContainer;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;

/** Tabelle der Mod-Container je Mod-ID. */
public final class ModTabelle {
    private ModTabelle() {
    }

    /** Pro ID ein Container. */
    static final Map<String, ModContainer> CONTAINER = new LinkedHashMap<>();

    /**
     * "neoforge" always gets a container around the fabric-api container, or around null if that
     * mod is absent. Other IDs get one only if Fabric reports them as loaded. Unknown IDs return
     * null and are not cached, so later calls try again.
     */
    public static synchronized ModContainer container(final String modId) {
        ModContainer c = CONTAINER.get(modId);
        if (c == null) {
            // Einmal je ID anlegen, nicht je Abfrage. "neoforge" wird auf den
            // Fabric-API-Container abgebildet.
            if (modId.equals("neoforge")) {
                CONTAINER.put(modId, c = new ModContainer(modId,
                    FabricLoader.getInstance().getModContainer("fabric-api").orElse(null),
                    new LinkedHashMap<>()));
            } else if (FabricLoader.getInstance().isModLoaded(modId)) {
                CONTAINER.put(modId, c = new ModContainer(modId,
                    FabricLoader.getInstance().getModContainer(modId).orElse(null),
                    new LinkedHashMap<>()));
            }
        }
        return c;
    }

    public static synchronized Collection<ModContainer> alleContainer() {
        // Returns a snapshot in first-lookup order, so later additions do not appear in a list
        // already returned.
        return List.copyOf(CONTAINER.values());
    }
}

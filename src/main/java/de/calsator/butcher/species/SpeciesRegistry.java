/*
 * Fills two static maps once, when the class is first loaded, from GenSpecies, and then answers
 * lookups by species id and by entity. BY_ID keeps insertion order, so all() returns species in
 * registration order.
 */
package de.calsator.butcher.species;

import de.calsator.butcher.gen.GenSpecies;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds every species and resolves entities to them.
 */
public final class SpeciesRegistry {

    private static final Map<String, Species> BY_ID = new LinkedHashMap<>();
    private static final Map<String, Species> BY_ENTITY = new java.util.HashMap<>();

    static {
        GenSpecies.registerAll(SpeciesRegistry::add);
    }

    private SpeciesRegistry() {
    }

    private static void add(Species species) {
        BY_ID.put(species.id, species);
        for (String[] e : species.entities) {
            // Keys are the entity type alone or type#variant; a later species with the same key
            // replaces the earlier one.
            BY_ENTITY.put(key(e[0], e[1]), species);
        }
    }

    private static String key(String entityType, String variant) {
        return variant == null ? entityType : entityType + "#" + variant;
    }

    public static Collection<Species> all() {
        // A read-only view of the map's values, not a copy.
        return Collections.unmodifiableCollection(BY_ID.values());
    }

    public static Species get(String id) {
        return BY_ID.get(id);
    }

    /** First the variant-specific entry, then the whole entity type. */
    public static Species forEntity(String entityType, String variant) {
        // For variant v of type t, the t#v entry wins if present, else the plain t entry; a null
        // variant goes straight to the type.
        Species s = variant == null ? null : BY_ENTITY.get(key(entityType, variant));
        return s != null ? s : BY_ENTITY.get(entityType);
    }
}

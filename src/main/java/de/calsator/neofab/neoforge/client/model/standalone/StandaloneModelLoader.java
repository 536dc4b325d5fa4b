/*
 * Reads the extra models that Fabric attaches to a ModelBakery baking result and looks them up by
 * StandaloneModelKey. BakedModels takes that map once, at construction, and get casts each value
 * to the key's type.
 */
package de.calsator.neofab.neoforge.client.model.standalone;

import java.util.Map;

import net.fabricmc.fabric.impl.client.model.loading.BakedModelsHooks;
import net.minecraft.client.resources.model.ModelBakery;

@SuppressWarnings("removal")
public final class StandaloneModelLoader {
    private StandaloneModelLoader() {
    }

    public static final class BakedModels {
        private final Map<?, ?> models;

        public BakedModels(ModelBakery.BakingResult bakingResult) {
            Map<?, ?> extra = ((BakedModelsHooks) (Object) bakingResult).fabric_getExtraModels();
            // A null map becomes an empty one, so get returns null for every key instead of
            // throwing.
            this.models = extra == null ? Map.of() : extra;
        }

        @SuppressWarnings("unchecked") // Values are stored under keys of the matching type
        public <T> T get(StandaloneModelKey<T> key) {
            return (T) this.models.get(key.fabric());
        }
    }
}

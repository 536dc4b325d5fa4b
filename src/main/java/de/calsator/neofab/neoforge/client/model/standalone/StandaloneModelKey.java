package de.calsator.neofab.neoforge.client.model.standalone;

import net.fabricmc.fabric.api.client.model.loading.v1.ExtraModelKey;
import net.minecraft.client.resources.model.ModelDebugName;

/**
 * A key which can be used in order to retrieve standalone models from the model bakery.
 *
 * @see StandaloneModelLoader.BakedModels#get(StandaloneModelKey)
 *
 * @param <T> The type of the model.
 */
public final class StandaloneModelKey<T> {
    private final ExtraModelKey<T> fabric;

    public StandaloneModelKey(ModelDebugName name) {
        // The debug name is read lazily when the key asks for it, but a null name fails here, when
        // the method reference is created.
        this.fabric = ExtraModelKey.create(name::debugName);
    }

    public ExtraModelKey<T> fabric() {
        return fabric;
    }
}

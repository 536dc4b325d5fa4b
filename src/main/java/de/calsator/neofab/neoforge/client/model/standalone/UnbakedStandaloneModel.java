package de.calsator.neofab.neoforge.client.model.standalone;

import net.fabricmc.fabric.api.client.model.loading.v1.UnbakedExtraModel;
import net.minecraft.client.resources.model.ModelBaker;
import net.minecraft.client.resources.model.ModelDebugName;
import net.minecraft.client.resources.model.ResolvableModel;

/**
 * Represents an unbaked standalone model. Baked instances are retrieved via
 * {@link StandaloneModelLoader.BakedModels#get(StandaloneModelKey)}.
 *
 * @see SimpleUnbakedStandaloneModel
 *
 * @param <T> The type of the model.
 */
public interface UnbakedStandaloneModel<T> extends ResolvableModel {
    /**
     * The debug name is only for diagnostics; implementations may ignore it.
     */
    T bake(ModelBaker baker, ModelDebugName debugName);

    /**
     * Adapts this model to a Fabric {@link UnbakedExtraModel}.
     */
    @SuppressWarnings("removal")
    default UnbakedExtraModel<T> fabric() {
        // Adapter forwarding both calls back to this model. Implementations that hold a Fabric
        // model themselves override this method.
        return new UnbakedExtraModel<T>() {
            @Override
            public void resolveDependencies(Resolver resolver) {
                UnbakedStandaloneModel.this.resolveDependencies(resolver);
            }

            @Override
            public T bake(ModelBaker baker) {
                // The debug name is built lazily from the concrete class name, so the string is
                // only created if it is read.
                return UnbakedStandaloneModel.this.bake(baker,
                        () -> "neofab standalone " + UnbakedStandaloneModel.this.getClass().getName());
            }
        };
    }

    @SuppressWarnings("removal")
    static <T> UnbakedExtraModel<T> alsFabric(UnbakedStandaloneModel<T> model) {
        // Goes through the instance method so overrides of fabric() are honoured.
        return model.fabric();
    }
}

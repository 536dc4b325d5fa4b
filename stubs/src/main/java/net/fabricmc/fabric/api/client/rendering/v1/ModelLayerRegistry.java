// Stand-in for Fabric API: net.fabricmc.fabric.api.client.rendering.v1.ModelLayerRegistry.
package net.fabricmc.fabric.api.client.rendering.v1;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.builders.LayerDefinition;

/** Modell-Ebenen und die Fabriken ihrer Definitionen; gebaut wird erst, wenn der Klient sie braucht. */
public final class ModelLayerRegistry {
    private ModelLayerRegistry() {}

    private static final Map<ModelLayerLocation, LayerProvider> EBENEN = new LinkedHashMap<>();

    public static synchronized void registerModelLayer(ModelLayerLocation layer, LayerProvider provider) {
        if (EBENEN.putIfAbsent(layer, provider) != null) {
            throw new IllegalArgumentException("Modell-Ebene schon registriert: " + layer);
        }
    }

    public static synchronized Map<ModelLayerLocation, LayerProvider> alle() {
        return Collections.unmodifiableMap(new LinkedHashMap<>(EBENEN));
    }

    @FunctionalInterface
    public interface LayerProvider {
        LayerDefinition createLayerDefinition();
    }
}

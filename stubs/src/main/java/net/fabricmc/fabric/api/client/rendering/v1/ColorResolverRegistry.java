// Stand-in for Fabric API: net.fabricmc.fabric.api.client.rendering.v1.ColorResolverRegistry.
package net.fabricmc.fabric.api.client.rendering.v1;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import net.minecraft.world.level.ColorResolver;

/** Zusaetzliche Farb-Resolver (Biom-Faerbung); die Klient-Welt liest sie mit {@link #alle()}. */
public final class ColorResolverRegistry {
    private ColorResolverRegistry() {}

    private static final Set<ColorResolver> RESOLVER = new LinkedHashSet<>();

    public static synchronized void register(ColorResolver resolver) {
        RESOLVER.add(resolver);
    }

    /**
     * alle exists only in this stub and has no counterpart in Fabric API's ColorResolverRegistry.
     */
    public static synchronized List<ColorResolver> alle() {
        return Collections.unmodifiableList(List.copyOf(RESOLVER));
    }
}

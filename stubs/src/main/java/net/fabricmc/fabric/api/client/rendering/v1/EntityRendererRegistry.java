// Stand-in for Fabric API: net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry.
package net.fabricmc.fabric.api.client.rendering.v1;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

/** Entitaets-Renderer je Typ; der Klient liest sie mit {@link #alle()} (gezeichnet wird nichts). */
public final class EntityRendererRegistry {
    private EntityRendererRegistry() {}

    private static final Map<EntityType<?>, EntityRendererProvider<?>> RENDERER = new LinkedHashMap<>();

    /** Ein spaeterer Eintrag fuer denselben Typ ersetzt den frueheren. */
    public static synchronized <E extends Entity> void register(EntityType<? extends E> type, EntityRendererProvider<E> provider) {
        RENDERER.put(type, provider);
    }

    /**
     * alle exists only in this stub and has no counterpart in Fabric API's EntityRendererRegistry.
     */
    public static synchronized Map<EntityType<?>, EntityRendererProvider<?>> alle() {
        return Collections.unmodifiableMap(new LinkedHashMap<>(RENDERER));
    }
}

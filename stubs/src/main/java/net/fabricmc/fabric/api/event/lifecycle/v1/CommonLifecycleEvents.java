// Stand-in for Fabric API: net.fabricmc.fabric.api.event.lifecycle.v1.CommonLifecycleEvents.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.core.RegistryAccess;

public final class CommonLifecycleEvents {
    private CommonLifecycleEvents() {}

    /** Nach dem Laden der Tags; client=true auf der Klient-Seite. */
    public static final Event<TagsLoaded> TAGS_LOADED = EventFactory.createArrayBacked(TagsLoaded.class,
            ls -> (registries, client) -> { for (TagsLoaded l : ls) l.onTagsLoaded(registries, client); });

    @FunctionalInterface public interface TagsLoaded { void onTagsLoaded(RegistryAccess registries, boolean client); }
}

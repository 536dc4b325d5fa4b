// Stand-in for Minecraft: net.minecraft.tags.TagKey (registry + tag id).
package net.minecraft.tags;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public record TagKey<T>(ResourceKey<? extends Registry<T>> registry, Identifier location) {
    public static <T> TagKey<T> create(ResourceKey<? extends Registry<T>> registry, Identifier location) {
        // Builds a new key on every call, whereas Minecraft interns tag keys so that equal keys
        // are one object.
        return new TagKey<>(registry, location);
    }

    public boolean isFor(ResourceKey<? extends Registry<?>> r) { return registry.equals(r); }

    @Override public String toString() { return "TagKey[" + registry.identifier() + " / " + location + "]"; }
}

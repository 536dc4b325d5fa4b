// Stand-in for Minecraft: net.minecraft.resources.ResourceKey (registry name + location, interned).
package net.minecraft.resources;

import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.core.Registry;

public final class ResourceKey<T> {
    /**
     * Keys stay in this map as long as the class is loaded; Minecraft interns them weakly, so keys
     * no longer referenced can be collected.
     */
    private static final ConcurrentHashMap<String, ResourceKey<?>> ALLE = new ConcurrentHashMap<>();
    private final Identifier registryName;
    private final Identifier location;

    private ResourceKey(Identifier registryName, Identifier location) {
        this.registryName = registryName;
        this.location = location;
    }

    @SuppressWarnings("unchecked")
    private static <T> ResourceKey<T> intern(Identifier registry, Identifier location) {
        return (ResourceKey<T>) ALLE.computeIfAbsent(registry + " / " + location, k -> new ResourceKey<>(registry, location));
    }

    public static <T> ResourceKey<T> create(ResourceKey<? extends Registry<T>> registry, Identifier location) {
        return intern(registry.location, location);
    }

    public static <T> ResourceKey<Registry<T>> createRegistryKey(Identifier name) {
        return intern(Registry.ROOT_REGISTRY_NAME, name);
    }

    public Identifier identifier() { return location; }
    public Identifier registry() { return registryName; }

    public <E> ResourceKey<Registry<E>> registryKey() { return createRegistryKey(registryName); }

    public boolean isFor(ResourceKey<? extends Registry<?>> registry) { return registryName.equals(registry.identifier()); }

    @SuppressWarnings("unchecked")
    public <E> Optional<ResourceKey<E>> cast(ResourceKey<? extends Registry<E>> registry) {
        return isFor(registry) ? Optional.of((ResourceKey<E>) this) : Optional.empty();
    }

    @Override public boolean equals(Object o) {
        return this == o || o instanceof ResourceKey<?> k && registryName.equals(k.registryName) && location.equals(k.location);
    }
    @Override public int hashCode() { return 31 * registryName.hashCode() + location.hashCode(); }
    @Override public String toString() { return "ResourceKey[" + registryName + " / " + location + "]"; }
}

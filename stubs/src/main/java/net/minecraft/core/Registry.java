// Stand-in for Minecraft: net.minecraft.core.Registry (id <-> value map with keys, holders and tags).
package net.minecraft.core;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public interface Registry<T> extends HolderLookup.RegistryLookup<T>, Iterable<T> {
    Identifier ROOT_REGISTRY_NAME = Identifier.withDefaultNamespace("root");

    ResourceKey<? extends Registry<T>> key();

    Identifier getKey(T value);
    Optional<ResourceKey<T>> getResourceKey(T value);
    int getId(T value);
    T byId(int id);
    int size();

    T getValue(ResourceKey<T> key);
    T getValue(Identifier id);
    Optional<Holder.Reference<T>> get(ResourceKey<T> key);
    Optional<Holder.Reference<T>> get(Identifier id);
    Optional<HolderSet.Named<T>> get(TagKey<T> tag);
    boolean containsKey(Identifier id);
    boolean containsKey(ResourceKey<T> key);

    Set<Identifier> keySet();
    Set<ResourceKey<T>> registryKeySet();
    Set<Map.Entry<ResourceKey<T>, T>> entrySet();
    Stream<T> stream();
    Holder<T> wrapAsHolder(T value);

    /** Codec ueber die Kennung des Eintrags. */
    default Codec<T> byNameCodec() {
        return Identifier.CODEC.comapFlatMap(
                id -> {
                    T v = getValue(id);
                    return v != null ? DataResult.success(v) : DataResult.<T>error(() -> "Unbekannt in " + key().identifier() + ": " + id);
                },
                v -> {
                    Identifier id = getKey(v);
                    // Encoding an unregistered value throws here; Minecraft's byNameCodec returns
                    // an error result instead.
                    if (id == null) throw new IllegalStateException("Nicht registriert in " + key().identifier() + ": " + v);
                    return id;
                });
    }

    default Optional<T> getOptional(Identifier id) { return Optional.ofNullable(getValue(id)); }
    default Optional<T> getOptional(ResourceKey<T> key) { return Optional.ofNullable(getValue(key)); }

    default T getValueOrThrow(ResourceKey<T> key) {
        T v = getValue(key);
        if (v == null) throw new IllegalStateException("Fehlt im Register " + key().identifier() + ": " + key.identifier());
        return v;
    }

    /** Traegt ein; das Register muss ein MappedRegistry sein. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static <T> Holder.Reference<T> eintragen(Registry<?> registry, ResourceKey<?> key, Object value) {
        // This cast makes any Registry other than a MappedRegistry fail with ClassCastException;
        // Minecraft casts to WritableRegistry.
        return ((MappedRegistry) registry).register((ResourceKey) key, value);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static <T> T register(Registry<? super T> registry, Identifier id, T value) {
        eintragen(registry, ResourceKey.create((ResourceKey) registry.key(), id), value);
        return value;
    }

    static <T> T register(Registry<? super T> registry, String id, T value) {
        return register(registry, Identifier.parse(id), value);
    }

    static <V, T extends V> T register(Registry<V> registry, ResourceKey<V> key, T value) {
        eintragen(registry, key, value);
        return value;
    }

    static <T> Holder.Reference<T> registerForHolder(Registry<T> registry, ResourceKey<T> key, T value) {
        return eintragen(registry, key, value);
    }

    static <T> Holder.Reference<T> registerForHolder(Registry<T> registry, Identifier id, T value) {
        return eintragen(registry, ResourceKey.create(registry.key(), id), value);
    }
}

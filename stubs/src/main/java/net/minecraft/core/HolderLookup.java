// Stand-in for Minecraft: net.minecraft.core.HolderLookup (registry views by key).
package net.minecraft.core;

import java.util.Optional;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public interface HolderLookup<T> {
    Optional<Holder.Reference<T>> get(ResourceKey<T> key);
    Optional<HolderSet.Named<T>> get(TagKey<T> tag);
    Stream<Holder.Reference<T>> listElements();
    Stream<HolderSet.Named<T>> listTags();

    default Holder.Reference<T> getOrThrow(ResourceKey<T> key) {
        return get(key).orElseThrow(() -> new IllegalStateException("Fehlt: " + key));
    }

    default HolderSet.Named<T> getOrThrow(TagKey<T> tag) {
        return get(tag).orElseThrow(() -> new IllegalStateException("Tag fehlt: " + tag));
    }

    interface RegistryLookup<T> extends HolderLookup<T>, HolderOwner<T> {
        ResourceKey<? extends Registry<? extends T>> key();
    }

    interface Provider {
        <T> Optional<? extends RegistryLookup<T>> lookup(ResourceKey<? extends Registry<? extends T>> key);

        Stream<ResourceKey<? extends Registry<?>>> listRegistryKeys();

        default <T> RegistryLookup<T> lookupOrThrow(ResourceKey<? extends Registry<? extends T>> key) {
            return lookup(key).orElseThrow(() -> new IllegalStateException("Register fehlt: " + key));
        }

        default <T> Holder.Reference<T> getOrThrow(ResourceKey<T> key) {
            ResourceKey<Registry<T>> r = key.registryKey();
            return lookupOrThrow(r).getOrThrow(key);
        }

        default <T> HolderSet.Named<T> getOrThrow(TagKey<T> tag) {
            return this.<T>lookupOrThrow(tag.registry()).getOrThrow(tag);
        }
    }
}

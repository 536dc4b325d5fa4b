// Stand-in for Minecraft: net.minecraft.core.RegistryAccess (all registries by key).
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceKey;

/**
 * Unlike the game, which combines the lifecycles of all its registries, allRegistriesLifecycle in
 * this stub always reports stable.
 */
public interface RegistryAccess extends HolderLookup.Provider {
    Frozen EMPTY = new Karte(List.of());

    @Override
    <E> Optional<Registry<E>> lookup(ResourceKey<? extends Registry<? extends E>> key);

    @Override
    default <E> Registry<E> lookupOrThrow(ResourceKey<? extends Registry<? extends E>> key) {
        return this.<E>lookup(key).orElseThrow(() -> new IllegalStateException("Register fehlt: " + key.identifier()));
    }

    Stream<Registry<?>> registries();

    @Override
    default Stream<ResourceKey<? extends Registry<?>>> listRegistryKeys() {
        return registries().map(Registry::key);
    }

    default Frozen freeze() {
        return this instanceof Frozen f ? f : new Karte(registries().toList());
    }

    interface Frozen extends RegistryAccess {
        /** Reifegrad aller Register (die Stand-in-Register sind stabil). */
        default com.mojang.serialization.Lifecycle allRegistriesLifecycle() { return com.mojang.serialization.Lifecycle.stable(); }
    }

    /** Zugang ueber eine feste Liste von Registern. */
    final class Karte implements Frozen {
        private final Map<ResourceKey<?>, Registry<?>> register = new LinkedHashMap<>();

        public Karte(List<? extends Registry<?>> liste) {
            for (Registry<?> r : liste) register.put(r.key(), r);
        }

        @Override
        @SuppressWarnings("unchecked")
        public <E> Optional<Registry<E>> lookup(ResourceKey<? extends Registry<? extends E>> key) {
            return Optional.ofNullable((Registry<E>) register.get(key));
        }

        @Override
        public Stream<Registry<?>> registries() {
            return register.values().stream();
        }
    }
}

package de.calsator.neofab.neoforge.registries.datamaps;

import de.calsator.neofab.bus.api.Event;

import java.util.function.Consumer;

import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;

/**
 * Carries the registry whose data maps changed, plus why the update happened.
 */
public class DataMapsUpdatedEvent extends Event {

    private final RegistryAccess register;
    private final Registry<?> registry;
    private final UpdateCause grund;

    public DataMapsUpdatedEvent(RegistryAccess register, Registry<?> registry, UpdateCause grund) {
        this.register = register;
        this.registry = registry;
        this.grund = grund;
    }

    /**
     * {@return the registry access this event is firing with}
     */
    public RegistryAccess getRegistries() {
        return register;
    }

    /**
     * {@return the registry this event is firing for}
     */
    public Registry<?> getRegistry() {
        return registry;
    }

    /**
     * Shortcut for getRegistry().key().
     */
    public ResourceKey<? extends Registry<?>> getRegistryKey() {
        return registry.key();
    }

    /**
     * Runs the consumer only when this event's registry has exactly the given key. The unchecked
     * cast depends on that key match to make T correct.
     */
    public <T> void ifRegistry(ResourceKey<Registry<T>> key, Consumer<Registry<T>> consumer) {
        if (registry.key().equals(key)) {
            consumer.accept((Registry<T>) registry);
        }
    }

    /**
     * {@return the reason this event was fired}
     */
    public UpdateCause getCause() {
        return grund;
    }

    /**
     * Reason for the data map update.
     */
    public enum UpdateCause {
        SERVER_RELOAD,
        CLIENT_SYNC,
    }
}

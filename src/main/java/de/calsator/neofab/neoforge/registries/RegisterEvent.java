package de.calsator.neofab.neoforge.registries;

import de.calsator.neofab.bus.api.Event;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/**
 * Registrierungsevent für ein einzelnes Registry.
 */
public class RegisterEvent extends Event {

    private final Registry<?> registry;

    public RegisterEvent(Registry<?> registry) {
        this.registry = registry;
    }

    /** Das Registry, das registriert wird. */
    @SuppressWarnings("unchecked")
    public <T> Registry<T> getRegistry() {
        // The cast is unchecked. A wrong T only fails where an entry is used.
        return (Registry<T>) registry;
    }

    /** Der ResourceKey dieses Registries. */
    public ResourceKey<? extends Registry<?>> getRegistryKey() {
        return registry.key();
    }

    /** Übergibt dem Consumer eine Registrierungs-Hilfe, falls der Schlüssel zu diesem Registry passt. */
    public <T> void register(ResourceKey<? extends Registry<T>> registryKey, Consumer<RegisterHelper<T>> helper) {
        // A non-matching key is ignored silently, so a listener can call this on every event and
        // only the matching registry acts.
        if (!this.registry.key().equals(registryKey)) return;
        @SuppressWarnings("unchecked")
        final Registry<T> registry = (Registry<T>) this.registry;
        // Each helper call writes to the registry immediately.
        helper.accept((id, entry) -> Registry.register(registry, id, entry));
    }

    /** Registriert ein Objekt für den gegebenen Registry-Key. */
    public <T> void register(ResourceKey<? extends Registry<T>> registryKey, Identifier id, Supplier<T> entry) {
        // The supplier is invoked only when the key matches this event's registry.
        register(registryKey, helper -> helper.register(id, entry.get()));
    }

    /** Eine Registrierungs-Hilfe für ein bestimmtes Registry. */
    @FunctionalInterface
    public interface RegisterHelper<T> {
        /** Registriert ein einzelnes Objekt in diesem Registry. */
        void register(Identifier id, T entry);

        /** Registriert ein einzelnes Objekt in diesem Registry. */
        default void register(ResourceKey<T> key, T entry) {
            // Only the identifier is used. The registry named inside the key is not checked.
            this.register(key.identifier(), entry);
        }
    }
}

// Stand-in for Fabric API: net.fabricmc.fabric.api.client.model.loading.v1.ExtraModelKey.
package net.fabricmc.fabric.api.client.model.loading.v1;

import java.util.function.Supplier;

/** Schluessel eines zusaetzlich geladenen Modells; Gleichheit nach Identitaet. */
public final class ExtraModelKey<T> {
    private final Supplier<String> name;

    private ExtraModelKey(Supplier<String> name) {
        this.name = name;
    }

    public static <T> ExtraModelKey<T> create(Supplier<String> debugName) {
        return new ExtraModelKey<>(debugName);
    }

    @Override
    public String toString() {
        return "ExtraModelKey[" + name.get() + "]";
    }
}

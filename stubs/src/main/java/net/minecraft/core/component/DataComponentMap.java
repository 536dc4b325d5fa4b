// Stand-in for Minecraft: net.minecraft.core.component.DataComponentMap (type -> value map).
package net.minecraft.core.component;

import it.unimi.dsi.fastutil.objects.Reference2ObjectArrayMap;
import it.unimi.dsi.fastutil.objects.Reference2ObjectMap;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

public interface DataComponentMap extends DataComponentGetter {
    DataComponentMap EMPTY = new Einfach(Map.of());

    Set<DataComponentType<?>> keySet();

    default boolean has(DataComponentType<?> type) { return keySet().contains(type); }
    default int size() { return keySet().size(); }
    default boolean isEmpty() { return size() == 0; }

    static Builder builder() { return new Builder(); }

    class Builder {
        private final Reference2ObjectMap<DataComponentType<?>, Object> map = new Reference2ObjectArrayMap<>();

        public <T> Builder set(DataComponentType<T> type, T value) {
            if (value == null) map.remove(type); else map.put(type, value);
            return this;
        }

        public Builder addAll(DataComponentMap andere) {
            for (DataComponentType<?> t : andere.keySet()) map.put(t, andere.get(t));
            return this;
        }

        public DataComponentMap build() { return new Einfach(Map.copyOf(map)); }
    }

    /** Feste Tabelle. */
    record Einfach(Map<DataComponentType<?>, Object> werte) implements DataComponentMap {
        @Override @SuppressWarnings("unchecked")
        public <T> T get(DataComponentType<? extends T> type) { return (T) werte.get(type); }
        @Override public Set<DataComponentType<?>> keySet() { return Collections.unmodifiableSet(werte.keySet()); }
        @Override public String toString() { return werte.toString(); }
    }
}

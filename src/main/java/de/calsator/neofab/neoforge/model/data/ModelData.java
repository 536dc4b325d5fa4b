/*
 * Maps model properties to values. Instances come from a Builder, and derive copies an existing
 * instance's entries into a fresh Builder so more can be added.
 */
package de.calsator.neofab.neoforge.model.data;

import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;

public final class ModelData {
    /**
     * Backed by Map.of(), so it has no properties and get returns null for every property.
     */
    public static final ModelData EMPTY = new ModelData(Map.of());

    private final Map<ModelProperty<?>, Object> werte;

    private ModelData(Map<ModelProperty<?>, Object> werte) { this.werte = werte; }

    public Set<ModelProperty<?>> getProperties() { return werte.keySet(); }

    @SuppressWarnings("unchecked")
    public <T> T get(ModelProperty<T> property) { return (T) werte.get(property); }

    public boolean has(ModelProperty<?> property) { return werte.containsKey(property); }

    public static <T> ModelData of(ModelProperty<T> property, T value) {
        return builder().with(property, value).build();
    }

    public Builder derive() {
        Builder b = new Builder();
        // Copying the entries keeps later with calls on the new Builder out of this instance's
        // map.
        b.m.putAll(werte);
        return b;
    }

    public static Builder builder() { return new Builder(); }

    public static final class Builder {
        /**
         * Keys compare by identity, so two separately created ModelProperty objects stay distinct
         * entries.
         */
        final Map<ModelProperty<?>, Object> m = new IdentityHashMap<>();

        public <T> Builder with(ModelProperty<T> property, T value) {
            m.put(property, value);
            return this;
        }

        public ModelData build() { return new ModelData(m); }
    }
}

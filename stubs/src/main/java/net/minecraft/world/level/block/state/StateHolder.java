// Stand-in for Minecraft: net.minecraft.world.level.block.state.StateHolder (an owner with one value per property; states are shared).
package net.minecraft.world.level.block.state;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.world.level.block.state.properties.Property;

/**
 * With no definition set, any change to a different value throws here; in Minecraft every state
 * gets its neighbouring states when its definition is built, so an allowed value always resolves.
 */
public abstract class StateHolder<O, S> {
    protected final O owner;
    private final Map<Property<?>, Comparable<?>> values;
    StateDefinition<O, ?> definition;

    protected StateHolder(O owner, Map<Property<?>, Comparable<?>> values) {
        this.owner = owner;
        this.values = Collections.unmodifiableMap(new LinkedHashMap<>(values));
    }

    public Map<Property<?>, Comparable<?>> getValues() { return values; }
    public boolean hasProperty(Property<?> p) { return values.containsKey(p); }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T getValue(Property<T> p) {
        Comparable<?> v = values.get(p);
        if (v == null) throw new IllegalArgumentException("Cannot get property " + p + " as it does not exist in " + owner);
        return (T) v;
    }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>, V extends T> S setValue(Property<T> p, V value) {
        if (!values.containsKey(p)) throw new IllegalArgumentException("Cannot set property " + p + " as it does not exist in " + owner);
        if (values.get(p).equals(value)) return (S) this;
        Map<Property<?>, Comparable<?>> neu = new LinkedHashMap<>(values);
        neu.put(p, value);
        S s = definition == null ? null : (S) definition.find(neu);
        if (s == null) throw new IllegalArgumentException("Cannot set property " + p + " to " + value + " on " + owner);
        return s;
    }

    @Override public String toString() {
        if (values.isEmpty()) return String.valueOf(owner);
        StringBuilder b = new StringBuilder(String.valueOf(owner)).append('[');
        boolean erst = true;
        for (var e : values.entrySet()) { if (!erst) b.append(','); erst = false; b.append(e.getKey().getName()).append('=').append(e.getValue()); }
        return b.append(']').toString();
    }
}

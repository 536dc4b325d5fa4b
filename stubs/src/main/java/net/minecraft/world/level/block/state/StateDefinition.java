// Stand-in for Minecraft: net.minecraft.world.level.block.state.StateDefinition (all states of an owner, one per combination of property values).
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import net.minecraft.world.level.block.state.properties.Property;

public class StateDefinition<O, S extends StateHolder<O, S>> {
    private final O owner;
    private final List<Property<?>> properties;
    private final List<S> states;

    private StateDefinition(O owner, List<Property<?>> properties, Factory<O, S> factory) {
        this.owner = owner;
        this.properties = List.copyOf(properties);
        List<Map<Property<?>, Comparable<?>>> kombis = new ArrayList<>();
        kombis.add(new LinkedHashMap<>());
        for (Property<?> p : properties) {
            List<Map<Property<?>, Comparable<?>>> neu = new ArrayList<>();
            for (var k : kombis) for (Comparable<?> v : p.getPossibleValues()) {
                var m = new LinkedHashMap<>(k);
                m.put(p, v);
                neu.add(m);
            }
            kombis = neu;
        }
        List<S> l = new ArrayList<>();
        for (var k : kombis) {
            S s = factory.create(owner, k);
            s.definition = this;
            l.add(s);
        }
        this.states = List.copyOf(l);
    }

    public O getOwner() { return owner; }
    public List<S> getPossibleStates() { return states; }
    public List<Property<?>> getProperties() { return properties; }
    public S any() { return states.get(0); }

    S find(Map<Property<?>, Comparable<?>> values) {
        for (S s : states) if (s.getValues().equals(values)) return s;
        return null;
    }

    public Property<?> getProperty(String name) {
        for (Property<?> p : properties) if (p.getName().equals(name)) return p;
        return null;
    }

    @FunctionalInterface
    public interface Factory<O, S> {
        S create(O owner, Map<Property<?>, Comparable<?>> values);
    }

    public static class Builder<O, S extends StateHolder<O, S>> {
        private final O owner;
        private final List<Property<?>> properties = new ArrayList<>();

        public Builder(O owner) { this.owner = owner; }

        public Builder<O, S> add(Property<?>... props) {
            // A repeated property is skipped here; Minecraft's builder throws for a duplicate name
            // and for invalid names or too few values.
            for (Property<?> p : props) if (!properties.contains(p)) properties.add(p);
            return this;
        }

        public StateDefinition<O, S> create(Function<O, S> defaultState, Factory<O, S> factory) {
            // defaultState is ignored here; Minecraft uses it to build the state codec.
            return new StateDefinition<>(owner, properties, factory);
        }
    }
}

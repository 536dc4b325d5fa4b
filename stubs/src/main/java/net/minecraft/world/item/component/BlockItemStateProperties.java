// Stand-in for Minecraft: net.minecraft.world.item.component.BlockItemStateProperties (block state values an item places with).
package net.minecraft.world.item.component;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public record BlockItemStateProperties(Map<String, String> properties) {
    public static final BlockItemStateProperties EMPTY = new BlockItemStateProperties(Map.of());

    public <T extends Comparable<T>> BlockItemStateProperties with(Property<T> property, T value) {
        Map<String, String> m = new LinkedHashMap<>(properties);
        m.put(property.getName(), property.getName(value));
        return new BlockItemStateProperties(Map.copyOf(m));
    }

    public <T extends Comparable<T>> T get(Property<T> property) {
        String text = properties.get(property.getName());
        return text == null ? null : property.getValue(text).orElse(null);
    }

    /** Legt die gespeicherten Werte auf den Zustand (unbekannte Namen und Werte bleiben unbeachtet). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public BlockState apply(BlockState state) {
        for (Property p : state.getProperties()) {
            String text = properties.get(p.getName());
            if (text == null) continue;
            var v = p.getValue(text);
            if (v.isPresent()) state = (BlockState) state.setValue(p, (Comparable) v.get());
        }
        return state;
    }

    public boolean isEmpty() { return properties.isEmpty(); }
}

// Stand-in for Minecraft: net.minecraft.core.component.DataComponentGetter (read access to components).
package net.minecraft.core.component;

public interface DataComponentGetter {
    <T> T get(DataComponentType<? extends T> type);

    @SuppressWarnings("unchecked")
    default <T> TypedDataComponent<T> getTyped(DataComponentType<T> type) {
        T v = get(type);
        return v == null ? null : new TypedDataComponent<>(type, v);
    }

    default <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) {
        T v = get(type);
        return v != null ? v : fallback;
    }
}

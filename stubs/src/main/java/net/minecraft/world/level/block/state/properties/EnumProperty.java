// Stand-in for Minecraft: net.minecraft.world.level.block.state.properties.EnumProperty (a property over enum values).
package net.minecraft.world.level.block.state.properties;

import java.util.List;
import java.util.Locale;

public final class EnumProperty<T extends Enum<T>> extends Property<T> {
    private final List<T> werte;

    private EnumProperty(String name, Class<T> clazz, List<T> werte) {
        super(name, clazz);
        this.werte = List.copyOf(werte);
    }

    @SafeVarargs
    public static <T extends Enum<T>> EnumProperty<T> create(String name, Class<T> clazz, T... values) {
        return new EnumProperty<>(name, clazz, List.of(values.length > 0 ? values : clazz.getEnumConstants()));
    }

    @Override public List<T> getPossibleValues() { return werte; }

    /** Serialisierter Name des Werts (getSerializedName, sonst der Konstantenname klein). */
    @Override public String getName(Comparable<?> value) {
        try {
            Object n = value.getClass().getMethod("getSerializedName").invoke(value);
            if (n instanceof String s) return s;
        } catch (ReflectiveOperationException | RuntimeException ignored) {
        }
        // Falls back to the lowercase constant name; Minecraft's enum properties accept only
        // StringRepresentable enums, so they always use the serialized name.
        return ((Enum<?>) value).name().toLowerCase(Locale.ROOT);
    }
}

// Stand-in for Minecraft: net.minecraft.world.level.block.state.properties.Property (a named property of a block or fluid state).
package net.minecraft.world.level.block.state.properties;

import java.util.List;
import java.util.Optional;

public abstract class Property<T extends Comparable<T>> {
    private final String name;
    private final Class<T> clazz;

    protected Property(String name, Class<T> clazz) { this.name = name; this.clazz = clazz; }

    public String getName() { return name; }
    public Class<T> getValueClass() { return clazz; }
    public abstract List<T> getPossibleValues();

    /** Der Wert, wie er in Blockstate-Dateien steht ("north", "true", "3"); die Aufrufer reichen auch Werte
     *  einer Eigenschaft mit Platzhalter-Typ herein. */
    public String getName(Comparable<?> value) { return String.valueOf(value); }

    /** Der Wert zu seinem Namen. */
    public Optional<T> getValue(String text) {
        for (T v : getPossibleValues()) if (getName(v).equals(text)) return Optional.of(v);
        return Optional.empty();
    }

    /**
     * Only the name; Minecraft's Property.toString also lists the value class and the possible
     * values.
     */
    @Override public String toString() { return name; }
}

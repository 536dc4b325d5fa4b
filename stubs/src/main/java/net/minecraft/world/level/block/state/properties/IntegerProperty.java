// Stand-in for Minecraft: net.minecraft.world.level.block.state.properties.IntegerProperty (an int property in a range).
package net.minecraft.world.level.block.state.properties;

import java.util.ArrayList;
import java.util.List;

public final class IntegerProperty extends Property<Integer> {
    private final List<Integer> werte;

    private IntegerProperty(String name, int min, int max) {
        super(name, Integer.class);
        List<Integer> l = new ArrayList<>();
        for (int i = min; i <= max; i++) l.add(i);
        werte = List.copyOf(l);
    }

    /**
     * Minecraft throws when min is below 0 or max is not above min; here such bounds just give a
     * short or empty list.
     */
    public static IntegerProperty create(String name, int min, int max) { return new IntegerProperty(name, min, max); }
    @Override public List<Integer> getPossibleValues() { return werte; }
}

// Stand-in for Minecraft: net.minecraft.world.level.block.state.properties.BooleanProperty (a true/false property).
package net.minecraft.world.level.block.state.properties;

import java.util.List;

public final class BooleanProperty extends Property<Boolean> {
    private BooleanProperty(String name) { super(name, Boolean.class); }
    public static BooleanProperty create(String name) { return new BooleanProperty(name); }
    @Override public List<Boolean> getPossibleValues() { return List.of(true, false); }
}

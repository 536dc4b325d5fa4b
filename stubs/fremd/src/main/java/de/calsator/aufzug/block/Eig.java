// Stand-in for b7-aufzug: de.calsator.aufzug.block.Eig (block state properties of the elevator blocks).
package de.calsator.aufzug.block;

import net.minecraft.util.StringRepresentable;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;

public final class Eig {
    private Eig() {}

    public enum Haelfte implements StringRepresentable {
        UNTEN, OBEN;
        @Override public String getSerializedName() { return name().toLowerCase(java.util.Locale.ROOT); }
    }

    public static final EnumProperty<Haelfte> HAELFTE = EnumProperty.create("haelfte", Haelfte.class);
    public static final BooleanProperty KAPUTT = BooleanProperty.create("kaputt");
}

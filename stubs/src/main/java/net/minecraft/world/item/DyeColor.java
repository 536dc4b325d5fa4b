// Stand-in for Minecraft: net.minecraft.world.item.DyeColor (the sixteen dye colours).
package net.minecraft.world.item;

import java.util.Locale;
import net.minecraft.world.level.material.MapColor;

public enum DyeColor {
    /**
     * Names only; Minecraft's constants also carry ids and colour values.
     */
    WHITE, ORANGE, MAGENTA, LIGHT_BLUE, YELLOW, LIME, PINK, GRAY, LIGHT_GRAY, CYAN, PURPLE, BLUE, BROWN, GREEN, RED, BLACK;

    public String getName() { return name().toLowerCase(Locale.ROOT); }

    /** Kartenfarbe (im Stand-in ohne eigene Farbtabelle). */
    public MapColor getMapColor() { return MapColor.NONE; }
}

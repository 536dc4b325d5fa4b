// Stand-in for Minecraft: net.minecraft.util.Mth (small maths helpers).
package net.minecraft.util;

public final class Mth {
    private Mth() {}

    public static int ceil(float v) { return (int) Math.ceil(v); }
    public static float clamp(float v, float min, float max) { return v < min ? min : Math.min(v, max); }
}

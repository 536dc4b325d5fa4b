// Stand-in for Minecraft: net.minecraft.util.Mth (small maths helpers).
package net.minecraft.util;

public final class Mth {
    private Mth() {}

    public static final float PI = (float) Math.PI;

    public static int ceil(float v) { return (int) Math.ceil(v); }
    /**
     * This is plain Math.atan2, whereas Minecraft's Mth.atan2 uses a table-based approximation, so
     * angles can differ slightly.
     */
    public static double atan2(double y, double x) { return Math.atan2(y, x); }
    public static float lerp(float t, float a, float b) { return a + t * (b - a); }
    /** Winkel auf -180..180 Grad. */
    public static float wrapDegrees(float deg) {
        float w = deg % 360.0F;
        if (w >= 180.0F) w -= 360.0F;
        if (w < -180.0F) w += 360.0F;
        return w;
    }
    public static float clamp(float v, float min, float max) { return v < min ? min : Math.min(v, max); }
}

// Stand-in for Minecraft: net.minecraft.util.Util (small helpers; here the millisecond clock).
package net.minecraft.util;

public final class Util {
    private Util() {}

    /** Monotone Millisekunden. */
    public static long getMillis() { return System.nanoTime() / 1_000_000L; }
}

// Stand-in for Minecraft: net.minecraft.util.valueproviders.UniformInt (an int drawn evenly from a range).
package net.minecraft.util.valueproviders;

public class UniformInt extends IntProvider {
    private final int min, max;

    private UniformInt(int min, int max) { this.min = min; this.max = max; }

    public static UniformInt of(int min, int max) { return new UniformInt(min, max); }
}

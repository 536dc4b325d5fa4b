// Stand-in for Minecraft: net.minecraft.core.Vec3i (an integer vector).
package net.minecraft.core;

/**
 * Equality here is object identity, unlike the game.
 */
public class Vec3i {
    private final int x, y, z;

    public Vec3i(int x, int y, int z) { this.x = x; this.y = y; this.z = z; }

    public int getX() { return x; }
    public int getY() { return y; }
    public int getZ() { return z; }
}

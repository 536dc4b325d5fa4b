// Stand-in for Minecraft: net.minecraft.world.phys.Vec2 (two floats, e.g. pitch and yaw).
package net.minecraft.world.phys;

public class Vec2 {
    public static final Vec2 ZERO = new Vec2(0, 0);
    public final float x, y;
    public Vec2(float x, float y) { this.x = x; this.y = y; }
    @Override public String toString() { return "(" + x + ", " + y + ")"; }
}

// Stand-in for Minecraft: net.minecraft.world.level.Explosion (an explosion: centre and radius).
package net.minecraft.world.level;

public interface Explosion {
    net.minecraft.world.phys.Vec3 center();

    float radius();
}

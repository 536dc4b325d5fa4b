// Stand-in for Minecraft: net.minecraft.core.particles.ParticleType (a kind of particle).
package net.minecraft.core.particles;

public class ParticleType<T extends ParticleOptions> {
    private final String name;

    protected ParticleType(String name) { this.name = name; }

    @Override public String toString() { return name; }
}

// Stand-in for Minecraft: net.minecraft.core.particles.ParticleTypes (vanilla particle kinds; particles show nothing here).
package net.minecraft.core.particles;

public final class ParticleTypes {
    private ParticleTypes() {}

    public static final SimpleParticleType SMOKE = new SimpleParticleType("smoke");
    public static final SimpleParticleType LARGE_SMOKE = new SimpleParticleType("large_smoke");
    public static final SimpleParticleType ENCHANT = new SimpleParticleType("enchant");
    public static final ParticleType<BlockParticleOption> BLOCK = new ParticleType<>("block");
    public static final ParticleType<BlockParticleOption> FALLING_DUST = new ParticleType<>("falling_dust");
    public static final ParticleType<ItemParticleOption> ITEM = new ParticleType<>("item");
}

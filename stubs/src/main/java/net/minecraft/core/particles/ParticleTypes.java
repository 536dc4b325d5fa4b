// Stand-in for Minecraft: net.minecraft.core.particles.ParticleTypes (vanilla particle kinds; particles show nothing here).
package net.minecraft.core.particles;

public final class ParticleTypes {
    private ParticleTypes() {}

    /**
     * These particle kinds are plain objects. The game registers them in its particle type
     * registry.
     */
    public static final SimpleParticleType SMOKE = new SimpleParticleType("smoke");
    public static final SimpleParticleType LARGE_SMOKE = new SimpleParticleType("large_smoke");
    public static final SimpleParticleType ENCHANT = new SimpleParticleType("enchant");
    public static final SimpleParticleType WHITE_SMOKE = new SimpleParticleType("white_smoke");
    public static final SimpleParticleType NOTE = new SimpleParticleType("note");
    public static final SimpleParticleType HAPPY_VILLAGER = new SimpleParticleType("happy_villager");
    public static final SimpleParticleType POOF = new SimpleParticleType("poof");
    public static final SimpleParticleType CLOUD = new SimpleParticleType("cloud");
    public static final ParticleType<BlockParticleOption> BLOCK = new ParticleType<>("block");
    public static final ParticleType<BlockParticleOption> FALLING_DUST = new ParticleType<>("falling_dust");
    public static final ParticleType<ItemParticleOption> ITEM = new ParticleType<>("item");
}

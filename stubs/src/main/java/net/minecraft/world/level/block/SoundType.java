// Stand-in for Minecraft: net.minecraft.world.level.block.SoundType (the sounds of a block).
package net.minecraft.world.level.block;

import net.minecraft.sounds.SoundEvent;

/**
 * Every preset here passes null for all five sounds, so each sound getter returns null;
 * Minecraft's presets name real sound events.
 */
public class SoundType {
    public static final SoundType STONE = new SoundType(1.0F, 1.0F, null, null, null, null, null);
    public static final SoundType METAL = new SoundType(1.0F, 1.5F, null, null, null, null, null);
    public static final SoundType WOOD = new SoundType(1.0F, 1.0F, null, null, null, null, null);
    public static final SoundType NETHER_WOOD = new SoundType(1.0F, 1.0F, null, null, null, null, null);
    public static final SoundType COPPER = new SoundType(1.0F, 1.0F, null, null, null, null, null);
    public static final SoundType LANTERN = new SoundType(1.0F, 1.0F, null, null, null, null, null);
    public static final SoundType GRASS = new SoundType(1.0F, 1.0F, null, null, null, null, null);
    public static final SoundType SAND = new SoundType(1.0F, 1.0F, null, null, null, null, null);
    public static final SoundType SNOW = new SoundType(1.0F, 1.0F, null, null, null, null, null);
    public static final SoundType MOSS = new SoundType(1.0F, 1.0F, null, null, null, null, null);
    public static final SoundType MOSS_CARPET = new SoundType(1.0F, 1.0F, null, null, null, null, null);
    public static final SoundType ROOTED_DIRT = new SoundType(1.0F, 1.0F, null, null, null, null, null);
    public static final SoundType MUD = new SoundType(1.0F, 1.0F, null, null, null, null, null);
    public static final SoundType POWDER_SNOW = new SoundType(1.0F, 1.0F, null, null, null, null, null);
    public static final SoundType AZALEA_LEAVES = new SoundType(1.0F, 1.0F, null, null, null, null, null);
    public static final SoundType WOOL = new SoundType(1.0F, 1.0F, null, null, null, null, null);
    public static final SoundType GLASS = new SoundType(1.0F, 1.0F, null, null, null, null, null);
    public static final SoundType GRAVEL = new SoundType(1.0F, 1.0F, null, null, null, null, null);
    public static final SoundType CHAIN = new SoundType(1.0F, 1.0F, null, null, null, null, null);
    public static final SoundType HONEY_BLOCK = new SoundType(1.0F, 1.0F, null, null, null, null, null);
    public static final SoundType BONE_BLOCK = new SoundType(1.0F, 1.0F, null, null, null, null, null);
    public static final SoundType CALCITE = new SoundType(1.0F, 1.0F, null, null, null, null, null);
    public static final SoundType DEEPSLATE = new SoundType(1.0F, 1.0F, null, null, null, null, null);
    public static final SoundType NETHERITE_BLOCK = new SoundType(1.0F, 1.0F, null, null, null, null, null);

    public final float volume;
    public final float pitch;
    private final SoundEvent breakSound, stepSound, placeSound, hitSound, fallSound;

    public SoundType(float volume, float pitch, SoundEvent breakSound, SoundEvent stepSound, SoundEvent placeSound, SoundEvent hitSound, SoundEvent fallSound) {
        this.volume = volume; this.pitch = pitch;
        this.breakSound = breakSound; this.stepSound = stepSound; this.placeSound = placeSound; this.hitSound = hitSound; this.fallSound = fallSound;
    }

    public float getVolume() { return volume; }
    public float getPitch() { return pitch; }
    public SoundEvent getBreakSound() { return breakSound; }
    public SoundEvent getStepSound() { return stepSound; }
    public SoundEvent getPlaceSound() { return placeSound; }
    public SoundEvent getHitSound() { return hitSound; }
    public SoundEvent getFallSound() { return fallSound; }
}

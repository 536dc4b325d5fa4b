// Stand-in for Minecraft: net.minecraft.world.DifficultyInstance (local difficulty).
package net.minecraft.world;

public class DifficultyInstance {
    private final float effective;
    /**
     * Takes the effective difficulty as given; Minecraft computes it from the difficulty setting,
     * day time, chunk age and moon phase.
     */
    public DifficultyInstance(float effective) { this.effective = effective; }
    public float getEffectiveDifficulty() { return effective; }
}

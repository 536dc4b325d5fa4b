// Stand-in for Minecraft: net.minecraft.world.effect.MobEffectInstance (an effect with remaining duration and amplifier).
package net.minecraft.world.effect;

public class MobEffectInstance {
    private final Object effect;
    private int duration;
    private final int amplifier;

    public MobEffectInstance(Object effect, int duration, int amplifier) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
    }

    public Object getEffect() { return effect; }
    public int getDuration() { return duration; }
    public int getAmplifier() { return amplifier; }

    /** Ein Takt; false, wenn die Wirkung abgelaufen ist. */
    public boolean tick() { return duration == -1 || --duration > 0; }

    @Override public String toString() { return effect + " x " + (amplifier + 1) + ", Dauer: " + duration; }
}

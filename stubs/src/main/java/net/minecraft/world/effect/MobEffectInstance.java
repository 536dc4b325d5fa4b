// Stand-in for Minecraft: net.minecraft.world.effect.MobEffectInstance (an effect with remaining duration and amplifier).
package net.minecraft.world.effect;

import net.minecraft.core.Holder;

/**
 * Keeps no hidden weaker effect to restore when this one ends, unlike Minecraft's instance.
 */
public class MobEffectInstance {
    private final Holder<MobEffect> effect;
    private int duration;
    private final int amplifier;
    private final boolean ambient, visible, showIcon;

    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier) { this(effect, duration, amplifier, false, true, true); }

    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier, boolean ambient, boolean visible, boolean showIcon) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
        this.ambient = ambient;
        this.visible = visible;
        this.showIcon = showIcon;
    }

    public Holder<MobEffect> getEffect() { return effect; }
    public int getDuration() { return duration; }
    public int getAmplifier() { return amplifier; }

    /** Ein Takt; false, wenn die Wirkung abgelaufen ist. Die Wirkung tickt, wenn sie es in diesem Takt will. */
    public boolean tick(net.minecraft.server.level.ServerLevel level, net.minecraft.world.entity.LivingEntity entity) {
        MobEffect e = effect.value();
        if (level != null && e.shouldApplyEffectTickThisTick(duration, amplifier) && !e.applyEffectTick(level, entity, amplifier)) return false;
        return tick();
    }

    public boolean tick() { return duration == -1 || --duration > 0; }

    @Override public String toString() { return effect + " x " + (amplifier + 1) + ", Dauer: " + duration; }
}

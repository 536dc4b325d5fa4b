/*
 * Registers two status effects whose holders stay null until init runs: a neutral marker with no
 * behaviour of its own, and a beneficial effect that adds attack damage for its whole duration and
 * clears Wither from its bearer whenever its tick check passes, which is on one value in ten.
 */
package de.calsator.butcher.core;

import de.calsator.butcher.B7Butcher;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import de.calsator.neofab.neoforge.registries.DeferredHolder;

/** Status effects. */
public final class ModEffects {
    private ModEffects() {}

    public static DeferredHolder<MobEffect, MobEffect> WITHERS_BLESSING;
    public static DeferredHolder<MobEffect, MobEffect> DISGUISED;

    static void init() {
        WITHERS_BLESSING = ModRegistries.EFFECTS.register("withers_blessing", WithersBlessing::new);
        DISGUISED = ModRegistries.EFFECTS.register("disguised", Disguised::new);
    }

    /** Neutral effect with no behaviour of its own. */
    public static final class Disguised extends MobEffect {
        public Disguised() { super(MobEffectCategory.NEUTRAL, 0x4F5A4A); }
    }

    /** Removes Wither every 10 ticks and grants +2 attack damage via addAttributeModifier. */
    public static final class WithersBlessing extends MobEffect {
        public WithersBlessing() {
            super(MobEffectCategory.BENEFICIAL, 0x2B2B2B);
            // The modifier adds a flat 2.0 to attack damage while the effect lasts and is keyed by
            // the id that B7Butcher.id builds from "withers_blessing".
            this.addAttributeModifier(Attributes.ATTACK_DAMAGE,
                    B7Butcher.id("withers_blessing"),
                    2.0D, AttributeModifier.Operation.ADD_VALUE);
        }

        @Override
        public boolean shouldApplyEffectTickThisTick(int tick, int amplifier) {
            // A value of 30 or 20 returns true and 25 returns false, so applyEffectTick runs on
            // one call in ten.
            return tick % 10 == 0;
        }

        @Override
        public boolean applyEffectTick(ServerLevel level, LivingEntity entity, int amplifier) {
            // Returning true keeps the effect active, and the hasEffect check skips the removal
            // when the entity has no Wither.
            if (entity.hasEffect(MobEffects.WITHER)) entity.removeEffect(MobEffects.WITHER);
            return true;
        }
    }
}

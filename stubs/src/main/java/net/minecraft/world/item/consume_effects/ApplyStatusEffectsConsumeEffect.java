// Stand-in for Minecraft: net.minecraft.world.item.consume_effects.ApplyStatusEffectsConsumeEffect (status effects given with a chance).
package net.minecraft.world.item.consume_effects;

import java.util.List;
import net.minecraft.world.effect.MobEffectInstance;

public record ApplyStatusEffectsConsumeEffect(List<MobEffectInstance> effects, float probability) implements ConsumeEffect {
    public ApplyStatusEffectsConsumeEffect(MobEffectInstance effect, float probability) { this(List.of(effect), probability); }
}

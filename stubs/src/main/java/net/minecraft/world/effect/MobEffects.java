// Stand-in for Minecraft: net.minecraft.world.effect.MobEffects (vanilla status effects, registered at bootstrap; without behaviour here).
package net.minecraft.world.effect;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public final class MobEffects {
    private MobEffects() {}

    private static Holder<MobEffect> reg(String name, MobEffectCategory category) {
        // Every effect here is a bare MobEffect with colour 0 and no attribute modifiers or
        // per-tick behaviour, unlike Minecraft, where each effect has its own colour and, for
        // example, speed changes the movement-speed attribute.
        return Registry.registerForHolder(BuiltInRegistries.MOB_EFFECT, Identifier.withDefaultNamespace(name), new MobEffect(category, 0));
    }

    public static final Holder<MobEffect> SPEED = reg("speed", MobEffectCategory.BENEFICIAL);
    public static final Holder<MobEffect> SLOWNESS = reg("slowness", MobEffectCategory.HARMFUL);
    public static final Holder<MobEffect> HASTE = reg("haste", MobEffectCategory.BENEFICIAL);
    public static final Holder<MobEffect> REGENERATION = reg("regeneration", MobEffectCategory.BENEFICIAL);
    public static final Holder<MobEffect> FIRE_RESISTANCE = reg("fire_resistance", MobEffectCategory.BENEFICIAL);
    public static final Holder<MobEffect> BLINDNESS = reg("blindness", MobEffectCategory.HARMFUL);
    public static final Holder<MobEffect> HUNGER = reg("hunger", MobEffectCategory.HARMFUL);
    public static final Holder<MobEffect> WITHER = reg("wither", MobEffectCategory.HARMFUL);
    public static final Holder<MobEffect> ABSORPTION = reg("absorption", MobEffectCategory.BENEFICIAL);
    public static final Holder<MobEffect> LEVITATION = reg("levitation", MobEffectCategory.HARMFUL);
    public static final Holder<MobEffect> LUCK = reg("luck", MobEffectCategory.BENEFICIAL);
    public static final Holder<MobEffect> SLOW_FALLING = reg("slow_falling", MobEffectCategory.BENEFICIAL);
    public static final Holder<MobEffect> CONDUIT_POWER = reg("conduit_power", MobEffectCategory.BENEFICIAL);
    // Von butchers Speisen ueber ihre Kennung gefunden (GenItems):
    public static final Holder<MobEffect> STRENGTH = reg("strength", MobEffectCategory.BENEFICIAL);
    public static final Holder<MobEffect> NAUSEA = reg("nausea", MobEffectCategory.HARMFUL);
    public static final Holder<MobEffect> POISON = reg("poison", MobEffectCategory.HARMFUL);
    public static final Holder<MobEffect> DARKNESS = reg("darkness", MobEffectCategory.HARMFUL);
    public static final Holder<MobEffect> DOLPHINS_GRACE = reg("dolphins_grace", MobEffectCategory.BENEFICIAL);
}

// Stand-in for Minecraft: net.minecraft.world.effect.MobEffect (a status effect type).
package net.minecraft.world.effect;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public class MobEffect {
    private final MobEffectCategory category;
    private final int color;
    /** Attribut -> Modifikator (Betrag je Stufe). */
    private final Map<Holder<Attribute>, AttributeModifier> modifiers = new LinkedHashMap<>();

    protected MobEffect(MobEffectCategory category, int color) {
        this.category = category;
        this.color = color;
    }

    public MobEffect addAttributeModifier(Holder<Attribute> attribute, Identifier id, double amount, AttributeModifier.Operation operation) {
        // The modifier is only stored; nothing here applies it to an entity. Minecraft adds it to
        // the target's attributes and scales it by the amplifier.
        modifiers.put(attribute, new AttributeModifier(id, amount, operation));
        return this;
    }

    public boolean shouldApplyEffectTickThisTick(int tick, int amplifier) { return false; }

    /** Wirkung je Takt; false beendet sie. */
    public boolean applyEffectTick(ServerLevel level, LivingEntity entity, int amplifier) { return true; }
}

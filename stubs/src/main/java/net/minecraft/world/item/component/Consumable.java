// Stand-in for Minecraft: net.minecraft.world.item.component.Consumable (how an item is consumed and what that does).
package net.minecraft.world.item.component;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.item.consume_effects.ConsumeEffect;

/**
 * A drink flag stands in for vanilla's use animation, sound and particle settings.
 */
public record Consumable(float consumeSeconds, boolean drink, List<ConsumeEffect> onConsumeEffects) {
    public static Builder builder() { return new Builder(); }

    public static class Builder {
        private float consumeSeconds = 1.6F;
        private boolean drink;
        private final List<ConsumeEffect> effects = new ArrayList<>();

        Builder drink() { this.drink = true; return this; }
        public Builder onConsume(ConsumeEffect e) { effects.add(e); return this; }
        public Consumable build() { return new Consumable(consumeSeconds, drink, List.copyOf(effects)); }
    }
}

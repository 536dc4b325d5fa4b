// Stand-in for Minecraft: net.minecraft.world.item.consume_effects.ConsumeEffect (something that happens when an item is consumed; eating is not modelled here).
package net.minecraft.world.item.consume_effects;

/**
 * No apply method here, unlike Minecraft, so effects are plain data.
 */
public interface ConsumeEffect {
}

// Stand-in for Minecraft: net.minecraft.world.item.consume_effects.TeleportRandomlyConsumeEffect (teleports the eater nearby).
package net.minecraft.world.item.consume_effects;

/**
 * No diameter here; Minecraft's effect has one.
 */
public record TeleportRandomlyConsumeEffect() implements ConsumeEffect {
}

// Stand-in for Minecraft: net.minecraft.world.damagesource.DamageType (a data-driven kind of damage).
package net.minecraft.world.damagesource;

/**
 * Holds only message id and exhaustion; Minecraft's type also has scaling, effects and a death
 * message type.
 */
public record DamageType(String msgId, float exhaustion) {}

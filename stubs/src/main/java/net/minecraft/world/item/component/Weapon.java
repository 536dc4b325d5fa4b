// Stand-in for Minecraft: net.minecraft.world.item.component.Weapon (durability an attack with the item costs).
package net.minecraft.world.item.component;

/**
 * Minecraft's Weapon also holds seconds that blocking is disabled.
 */
public record Weapon(int itemDamagePerAttack) {}

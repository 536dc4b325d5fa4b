// Stand-in for Minecraft: net.minecraft.world.level.gamerules.GameRule (one game rule with its default value).
package net.minecraft.world.level.gamerules;

public record GameRule<T>(String id, T defaultValue) {
}

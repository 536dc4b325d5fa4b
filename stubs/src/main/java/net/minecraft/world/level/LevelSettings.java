// Stand-in: Minecraft (net.minecraft.world.level.LevelSettings), Geruest.
package net.minecraft.world.level;

/**
 * An empty class in this stub; Minecraft's class holds a new world's name, game mode, difficulty,
 * game rules and related settings.
 */
public class LevelSettings {
}

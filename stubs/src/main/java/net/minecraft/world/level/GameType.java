// Stand-in for Minecraft: net.minecraft.world.level.GameType (game modes).
package net.minecraft.world.level;

public enum GameType {
    SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR;

    public String getName() { return name().toLowerCase(java.util.Locale.ROOT); }
    public boolean isBlockPlacingRestricted() { return this == ADVENTURE || this == SPECTATOR; }
    public boolean isCreative() { return this == CREATIVE; }
    public boolean isSurvival() { return this == SURVIVAL || this == ADVENTURE; }
}

// Stand-in for Minecraft: net.minecraft.world.level.block.LevelEvent (ids of level events sent to clients).
package net.minecraft.world.level.block;

public final class LevelEvent {
    private LevelEvent() {}

    public static final int PARTICLES_AND_SOUND_PLANT_GROWTH = 1505;
}

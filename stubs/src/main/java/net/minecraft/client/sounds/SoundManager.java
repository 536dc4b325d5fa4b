// Stand-in for Minecraft: net.minecraft.client.sounds.SoundManager (the client's sound playback; nothing is heard here).
package net.minecraft.client.sounds;

import net.minecraft.client.resources.sounds.SoundInstance;

public class SoundManager {
    /** Ob der Klang noch laeuft (ohne Wiedergabe: nie). */
    public boolean isActive(SoundInstance sound) { return false; }

    /**
     * Stops nothing, unlike the game's SoundManager.
     */
    public void stop(SoundInstance sound) {}
}

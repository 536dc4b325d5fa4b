// Stand-in for Minecraft: net.minecraft.client.sounds.SoundEngine (plays sounds; nothing is heard here).
package net.minecraft.client.sounds;

import net.minecraft.client.resources.sounds.SoundInstance;

public class SoundEngine {
    public PlayResult play(SoundInstance klang) {
        // Always NOT_STARTED; the game's engine starts playback.
        return PlayResult.NOT_STARTED;
    }

    public enum PlayResult {
        STARTED,
        NOT_STARTED
    }
}

/*
 * Caps the server-side volume of the alarm siren sound at 0.85. The listener has lowest priority,
 * so the cap is applied after other listeners have set their volume.
 */
package de.calsator.behelf.server;

import de.calsator.behelf.B7Behelf;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import de.calsator.neofab.bus.api.EventPriority;
import de.calsator.neofab.bus.api.SubscribeEvent;
import de.calsator.neofab.fml.common.EventBusSubscriber;
import de.calsator.neofab.neoforge.event.PlayLevelSoundEvent;

/**
 * Caps the playback volume of the alarm siren sound played on the server.
 */
@EventBusSubscriber(modid = "b7_behelf")
public final class SirenVolume {

    private static final float PLAYBACK_VOLUME = 0.85f;

    private SirenVolume() {}

    @SubscribeEvent(priority = EventPriority.LOWEST)
    private static void reducePlayback(PlayLevelSoundEvent.AtPosition event) {
        if (!(event.getLevel() instanceof ServerLevel)) return;
        // Only positional sounds in the BLOCKS category that resolve to the registered siren sound
        // are changed.
        if (event.getSource() != SoundSource.BLOCKS
                || event.getSound() == null || event.getSound().value() != B7Behelf.SND_ALARM_SIRENE.get()) return;
        // min keeps quieter volumes: 0.5 stays 0.5, while 1.0 becomes 0.85.
        event.setNewVolume(Math.min(event.getNewVolume(), PLAYBACK_VOLUME));
    }
}

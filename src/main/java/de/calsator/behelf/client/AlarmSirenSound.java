/*
 * Tracks alarm siren sounds as they start on the client and stops them once the world changes or
 * the block at their origin is no longer the alarm block. The play handler records each matching
 * sound with the current level and its block position. The tick handler walks those entries and
 * drops any the sound manager no longer reports as active. It also stops and drops any whose level
 * differs from the current one, or whose block was replaced.
 */
package de.calsator.behelf.client;

import de.calsator.behelf.B7Behelf;

import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundSource;
import de.calsator.neofab.api.distmarker.Dist;
import de.calsator.neofab.bus.api.EventPriority;
import de.calsator.neofab.bus.api.SubscribeEvent;
import de.calsator.neofab.fml.common.EventBusSubscriber;
import de.calsator.neofab.neoforge.client.event.ClientTickEvent;
import de.calsator.neofab.neoforge.client.event.sound.PlaySoundEvent;

/**
 * Beobachtet laufende Sirenen-Klaenge der Alarmanlage und stoppt sie, sobald
 * die Welt wechselt oder der Block an ihrer Position keine Alarmanlage mehr ist.
 */
@EventBusSubscriber(modid = "b7_behelf", value = Dist.CLIENT)
public final class AlarmSirenSound {
	/**
	 * Keyed by instance identity, so two sounds that compare equal are still tracked separately.
	 */
	private static final Map<SoundInstance, Origin> PLAYING = new IdentityHashMap<>();

	private AlarmSirenSound() {}

	// Merkt sich jeden Sirenen-Klang (Block-Quelle, nicht relativ) mit Welt und Position.
	@SubscribeEvent(priority = EventPriority.LOWEST)
	private static void play(PlaySoundEvent event) {
		SoundInstance sound = event.getSound();
		if (sound == null || sound.getSource() != SoundSource.BLOCKS || sound.isRelative()
				|| !sound.getIdentifier().equals(B7Behelf.SND_ALARM_SIRENE.get().location())) return;
		ClientLevel level = Minecraft.getInstance().level;
		if (level == null) return;
		// Coordinates are floored to a block, e.g. (10.5, 64.5, -3.5) becomes (10, 64, -4).
		PLAYING.put(sound, new Origin(level, BlockPos.containing(
				sound.getX(), sound.getY(), sound.getZ())));
	}

	@SubscribeEvent
	private static void tick(ClientTickEvent.Post event) {
		if (PLAYING.isEmpty()) return;
		Minecraft mc = Minecraft.getInstance();
		SoundManager sounds = mc.getSoundManager();
		Iterator<Map.Entry<SoundInstance, Origin>> it = PLAYING.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<SoundInstance, Origin> entry = it.next();
			SoundInstance sound = entry.getKey();
			Origin at = entry.getValue();
			// Sounds that ended on their own are removed without calling stop.
			if (!sounds.isActive(sound)) {
				it.remove();
				continue;
			}
			// Welt gewechselt oder Alarmanlage entfernt: Klang beenden.
			boolean fort = mc.level != at.level || at.removed();
			if (fort) {
				sounds.stop(sound);
				it.remove();
			}
		}
	}

	/** Herkunft eines Sirenen-Klangs: Welt und Block der Alarmanlage. */
	private record Origin(ClientLevel level, BlockPos position) {
		boolean removed() {
			// An unloaded position counts as not removed, so the siren keeps playing until its
			// chunk is loaded again and shows another block.
			return level.isLoaded(position)
					&& !level.getBlockState(position).is(B7Behelf.ALARMANLAGE.get());
		}
	}
}

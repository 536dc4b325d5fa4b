/*
 * Plays positional sounds for nearby players and records gameplay noise. The sound methods send
 * one packet to every player in the level's dimension within a radius that grows with volume. emit
 * returns early for silent noises, or when the config flag is off or cannot be read. Otherwise it
 * counts the event and hands it to the core mod's scent system if that mod is loaded. It also
 * sends a hint to the causing player for strong noises, and logs a trace line on request.
 */
package de.calsator.physik.server;

import de.calsator.physik.B7Physik;
import de.calsator.physik.PhysikConfig;
import de.calsator.physik.core.PhysikRules;
import de.calsator.physik.net.Payloads;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.phys.Vec3;
import de.calsator.neofab.fml.ModList;
import de.calsator.neofab.neoforge.network.PacketDistributor;

import org.jspecify.annotations.Nullable;

/** Schall zuentlich: Ton fuer alle im Dimensionsradius, Duftspur fuer b7-core. */
public final class Noise {
	/**
	 * Checked once at class load; a null ModList counts as not loaded.
	 */
	private static final boolean CORE = ModList.get() != null && ModList.get().isLoaded("b7_core");
	private static long emitted;
	/**
	 * Set after the first failed hand-off, so the warning is logged only once.
	 */
	private static boolean warned;

	private Noise() {}

	public static long emittedCount() {
		return emitted;
	}

	public static void sound(ServerLevel level, Vec3 pos, SoundEvent event, float volume, float pitch) {
		sound(level, pos, BuiltInRegistries.SOUND_EVENT.wrapAsHolder(event), volume, pitch);
	}

	public static void sound(ServerLevel level, Vec3 pos, Holder<SoundEvent> event, float volume, float pitch) {
		// The radius is at least 16 blocks and grows with volume: volume 2.0 gives 32, while
		// volume 0.5 still gives 16.
		double radius = Math.max(16.0, 16.0 * volume);
		ClientboundSoundPacket packet = new ClientboundSoundPacket(event, SoundSource.BLOCKS, pos.x, pos.y, pos.z,
				volume, pitch, level.getRandom().nextLong());
		level.getServer().getPlayerList().broadcast(null, pos.x, pos.y, pos.z, radius, level.dimension(), packet);
	}

	public static void emit(ServerLevel level, Vec3 pos, PhysikRules.Noise noise, @Nullable ServerPlayer source) {
		if (noise == null || noise.silent())
			return;
		try {
			if (!PhysikConfig.NOISE_ENABLED.get())
				return;
		} catch (RuntimeException ignored) {
			return;
		}
		emitted++;
		if (CORE) {
			try {
				NoiseCore.add(level, pos, noise.strength(), noise.range(), noise.ticks(), level.canSeeSky(BlockPos.containing(pos)));
			} catch (RuntimeException | LinkageError exception) {
				if (!warned) {
					warned = true;
					B7Physik.LOGGER.warn("B7PHYSIK L\u00e4rm an b7-core nicht m\u00f6glich", exception);
				}
			}
		}
		// Only noises of strength 0.5 or more reach the causing player as a hint.
		if (source != null && noise.strength() >= 0.5)
			PacketDistributor.sendToPlayer(source,
					new Payloads.NoiseHint((float) pos.x, (float) pos.y, (float) pos.z, (float) noise.strength()));
		// Enabled by starting the JVM with -Db7.physik.trace=true.
		if (Boolean.getBoolean("b7.physik.trace"))
			B7Physik.LOGGER.info("B7PHYSIK noise {} {} {} strength={} range={} ticks={}",
					String.format("%.1f", pos.x), String.format("%.1f", pos.y), String.format("%.1f", pos.z),
					noise.strength(), noise.range(), noise.ticks());
	}
}

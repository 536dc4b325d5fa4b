/*
 * Passes a noise to the core mod's scent API as a NOISE scent; Noise calls this only when that mod
 * is loaded.
 */
package de.calsator.physik.server;

import de.morau.dtccore.api.ScentApi;
import de.morau.dtccore.survival.scent.ScentType;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;

/** Einzige Entladestelle fuer b7-core. */
final class NoiseCore {
	private NoiseCore() {}

	static void add(ServerLevel level, Vec3 pos, double strength, double range, int ticks, boolean open) {
		ScentApi.add(level, ScentType.NOISE, pos, strength, range, ticks, open);
	}
}

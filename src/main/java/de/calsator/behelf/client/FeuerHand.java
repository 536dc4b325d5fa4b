package de.calsator.behelf.client;

import de.calsator.behelf.B7Behelf;
import de.calsator.behelf.net.BehelfNet;
import de.calsator.behelf.server.Pfanne;
import de.calsator.physik.client.VivecraftBridge;
import de.calsator.physik.client.vr.Haende;

import net.minecraft.client.Minecraft;
import net.minecraft.world.phys.Vec3;
import de.calsator.neofab.neoforge.client.network.ClientPacketDistributor;

/**
 * Brat-Feuer an der Hand: haelt eine Hand Bratpfanne mit Kochbarem in der anderen
 * oder selbst etwas Kochbares und befindet sich die Handflaeche am Feuer
 * ({@link Pfanne#feuerAnHand}), wird das dem Server gemeldet und die Hand
 * vibriert. Die Handposition kommt nur ueber Vivecraft.
 */
final class FeuerHand {
	/**
	 * Overflow keeps the every-fourth-tick pattern, since 2^32 is a multiple of 4.
	 */
	private static int tick;
	/**
	 * Index 0 is the main hand, 1 the off hand. Counts passes spent at the fire and is reset to 0
	 * on leaving it.
	 */
	private static final int[] seit = new int[2];

	private FeuerHand() {}

	/** Zugriff auf Vivecraft ueber b7-physik; fehlt es, liefert palm null und pulse tut nichts. */
	static final class Hand {
		private Hand() {}

		static Vec3 palm(boolean main) {
			try {
				return !VivecraftBridge.active() ? null : Haende.palm(main);
			} catch (RuntimeException | LinkageError e) {
				return null;
			}
		}

		static void pulse(boolean main, float strength, float seconds) {
			try {
				VivecraftBridge.pulse(main, strength, seconds);
			} catch (RuntimeException | LinkageError e) {
			}
		}
	}

	static void tick(Minecraft mc) {
		net.minecraft.client.player.LocalPlayer player = mc.player;
		if (player == null || mc.level == null || mc.gui.screen() != null || !player.isAlive()) return;
		// Nur jeden vierten Tick rechnen.
		if ((++tick & 3) != 0) return;
		for (int i = 0; i < 2; i++) {
			boolean main = i == 0;
			net.minecraft.world.item.ItemStack palmStack = player.getItemInHand(
					main ? net.minecraft.world.InteractionHand.MAIN_HAND
							: net.minecraft.world.InteractionHand.OFF_HAND);
			net.minecraft.world.item.ItemStack other = player.getItemInHand(
					main ? net.minecraft.world.InteractionHand.OFF_HAND
							: net.minecraft.world.InteractionHand.MAIN_HAND);
			// Bratpfanne in dieser Hand mit Kochbarem in der anderen, oder Kochbares
			// direkt in dieser Hand ({@link Pfanne#kochbar}).
			boolean bratbereit = palmStack.getItem() == B7Behelf.waffe("bratpfanne")
					&& Pfanne.kochbar(mc.level, other) || Pfanne.kochbar(mc.level, palmStack);
			// Relies on && binding before ||.
			if (!bratbereit) { seit[i] = 0; continue; }
			Vec3 palm = Hand.palm(main);
			if (palm == null || Pfanne.feuerAnHand(mc.level, palm) == null) { seit[i] = 0; continue; }
			// Sent every fourth tick per hand while at the fire, with i as the hand index.
			ClientPacketDistributor.sendToServer(new BehelfNet.PfanneE(
					net.minecraft.core.BlockPos.containing(palm), (byte) 4, (byte) i,
					palm.x, palm.y, palm.z));
			// Jeder dritte Durchlauf ein kurzer Puls, nach laengerer Zeit am Feuer staerker.
			if (seit[i]++ % 3 == 0)
				Hand.pulse(main, 0.05f, seit[i] > 25 ? 0.22f : 0.12f);
			// Pulses fall on counts 1, 4, ... 31 after the increment, and the last two (28, 31)
			// last 0.22 s. Past 30 the count restarts, a cycle of 31 passes, or 124 ticks.
			if (seit[i] > 30) seit[i] = 0;
		}
	}
}

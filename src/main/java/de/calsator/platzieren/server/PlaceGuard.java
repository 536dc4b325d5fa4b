/*
 * Checks block placements on the server and refuses any whose model conflicts with neighbouring
 * blocks, records the cost of each check and tells the player why. onPlace collects the non-air
 * cells the placement produced and passes them to Footprint.conflicts. On any hit it cancels the
 * event and stores the player's current game tick in REFUSED_AT. onRightClick reads that map to
 * deny the off-hand item use in that same tick, and forget drops a player's entry. stats formats
 * the counters that onPlace accumulates.
 */
package de.calsator.platzieren.server;

import de.calsator.neofab.neoforge.common.util.BlockSnapshot;
import de.calsator.neofab.neoforge.event.entity.player.PlayerInteractEvent;
import de.calsator.neofab.neoforge.event.level.BlockEvent;
import de.calsator.platzieren.B7Platzieren;
import de.calsator.platzieren.PlatzConfig;
import de.calsator.platzieren.core.Footprint;
import de.calsator.platzieren.core.Rules;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.TriState;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;

/**
 * B7Platzieren – Servercheck für {@code BlockEvent.EntityPlaceEvent}.
 *
 * <p>Verweigert Platzierungen, deren Modell in benachbarte Blöcke ragt (oder
 * umgekehrt), misst die Kosten pro Prüfung und meldet dem Spieler den Grund.
 */
public final class PlaceGuard {

	// Laufzeitstatistik der Prüfungen, ausgegeben über stats().
	public static long checks, refused, nanos, maxNanos;

	/** Trace logs every check and its microsecond cost. */
	static final boolean TRACE = Boolean.getBoolean("b7.platz.trace");

	/** Game time of the last refused placement per player. */
	private static final Map<UUID, Long> REFUSED_AT = new ConcurrentHashMap<>();

	private PlaceGuard() {}

	/**
	 * If a placement of this player was refused in the same tick, the following
	 * off-hand right-click is not allowed to use its item.
	 */
	public static void onRightClick(PlayerInteractEvent.RightClickBlock event) {
		// Only off-hand clicks in exactly the refusal tick are affected; an older entry stays in
		// the map but no longer matches. Example: refused at game time 1200, an off-hand click at
		// 1200 loses its item use, while one at 1201 passes.
		if (event.getLevel().isClientSide()) return;
		if (event.getHand() != InteractionHand.OFF_HAND) return;
		Long since = REFUSED_AT.get(event.getEntity().getUUID());
		if (since == null || since != event.getLevel().getGameTime()) return;
		event.setUseItem(net.minecraft.util.TriState.FALSE);
	}

	/**
	 * onPlace only overwrites entries and never removes them, so this is the one way a player's
	 * timestamp leaves the map.
	 */
	public static void forget(UUID player) {
		REFUSED_AT.remove(player);
	}

	public static void onPlace(BlockEvent.EntityPlaceEvent event) {
		// The check is skipped for cancelled events, client levels, non-player placers, disabled
		// checking, and creative players unless the rules include creative mode.
		if (event.isCanceled()) return;
		if (!(event.getLevel() instanceof ServerLevel level)) return;
		if (!(event.getEntity() instanceof Player player)) return;
		Rules.Values values = Rules.server();
		if (!values.pruefung()) return;
		if (player.isCreative() && !values.kreativ()) return;

		long started = System.nanoTime();
		// A multi-place event supplies every replaced snapshot; any other placement is treated as
		// a single cell.
		List<BlockSnapshot> placed = event instanceof BlockEvent.EntityMultiPlaceEvent multi
				? multi.getReplacedBlockSnapshots()
				: List.of(event.getBlockSnapshot());
		List<Footprint.Cell> cells = new ArrayList<>(placed.size());
		for (BlockSnapshot snapshot : placed) {
			BlockPos pos = snapshot.getPos();
			// The state is read from the level at each position, not from the snapshot.
			BlockState state = level.getBlockState(pos);
			// Air and repeated positions are skipped; the linear duplicate scan stays small
			// because the cell list holds only one placement's blocks.
			if (!state.isAir() && !cells.stream().anyMatch(cell -> cell.pos().equals(pos))) {
				cells.add(new Footprint.Cell(pos, state));
			}
		}
		List<Footprint.Hit> hits = Footprint.conflicts(level, cells, values, 4);
		// The timed span covers cell collection and the conflict search, not the logging that
		// follows.
		long elapsed = System.nanoTime() - started;
		nanos += elapsed;
		maxNanos = Math.max(maxNanos, elapsed);
		checks++;
		if (TRACE) {
			B7Platzieren.LOGGER.info("B7PLATZ pruefung zellen={} erster={} konflikte={} us={}",
					cells.size(),
					cells.isEmpty() ? "-" : cells.get(0).state(),
					hits.size(), elapsed / 1000);
		}
		if (hits.isEmpty()) return;

		event.setCanceled(true);
		refused++;
		REFUSED_AT.put(player.getUUID(), level.getGameTime());
		// Only the first hit is logged and reported.
		Footprint.Hit hit = hits.get(0);
		BlockState hitState = level.getBlockState(hit.at());
		B7Platzieren.LOGGER.info("B7PLATZ verweigert spieler={} block={} zellen={} ragt_in={} bei={} rueckwaerts={} box={}",
				player.getGameProfile().name(),
				cells.isEmpty() ? "-" : cells.get(0).state(),
				cells.size(),
				hitState,
				hit.at().toShortString(),
				hit.reverse(),
				hit.box());
		boolean notify;
		// If the config value cannot be read, the message is shown anyway.
		try { notify = PlatzConfig.MELDUNG.get(); } catch (RuntimeException ignored) { notify = true; }
		if (notify && player instanceof ServerPlayer sp) sp.sendOverlayMessage(message(sp, hit, hitState));
	}

	/**
	 * Builds the refusal message with the conflicting block's name; the fallback
	 * text is German for German clients and English otherwise.
	 */
	static Component message(ServerPlayer player, Footprint.Hit hit, BlockState state) {
		// The client language decides only the fallback text; a translation for the key takes
		// precedence.
		boolean de = player.clientInformation().language().toLowerCase(java.util.Locale.ROOT).startsWith("de");
		net.minecraft.network.chat.MutableComponent name = state.getBlock().getName();
		// A reverse hit means the neighbour reaches into the placed spot; otherwise the placed
		// model reaches into the neighbour.
		return hit.reverse()
				? Component.translatableWithFallback("message.b7_platzieren.ragt_herein",
						de ? "Kein Platz: %s ragt in diese Stelle." : "No room: %s reaches into this spot.", name)
				: Component.translatableWithFallback("message.b7_platzieren.ragt_in",
						de ? "Kein Platz: Das Modell ragt in %s." : "No room: the model would stick into %s.", name);
	}

	public static String stats() {
		// The average is guarded against zero checks. Example: nanos 3,000,000 over 4 checks gives
		// avg_us 3000 / 4 = 750.0.
		return String.format(java.util.Locale.ROOT, "checks=%d refused=%d avg_us=%.1f max_us=%.1f",
				checks, refused, checks == 0 ? 0D : nanos / 1000.0 / checks, maxNanos / 1000.0);
	}
}

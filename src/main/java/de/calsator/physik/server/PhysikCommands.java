/*
 * Registers a game-master-only command tree under b7physik that lets testers drive the physics
 * services from chat: placing, tipping, throwing, debris, fields, ride pushes, sport processing,
 * balls, grab and throw tests, and performance measurement. Most executors read their Brigadier
 * arguments, call one service or entity factory, and report the outcome as the command's integer
 * result, usually 1 or 0, sometimes also as a chat line. init has to run first, because the tree
 * is only built when RegisterCommandsEvent is posted, and it also brackets each server tick with
 * the measurement hooks. stats concatenates counters from many services into one line, shared by
 * the stats and perf report commands.
 */
package de.calsator.physik.server;

import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.FloatArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import de.calsator.physik.B7Physik;
import de.calsator.physik.Messung;
import de.calsator.physik.block.DebrisBlock;
import de.calsator.physik.core.BallKind;
import de.calsator.physik.core.PhysikRules;
import de.calsator.physik.core.Pose;
import de.calsator.physik.entity.BallEntity;
import de.calsator.physik.entity.PropEntity;
import de.calsator.physik.net.Payloads;

import java.util.Arrays;
import java.util.Locale;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.blocks.BlockStateArgument;
import net.minecraft.commands.arguments.coordinates.BlockPosArgument;
import net.minecraft.commands.arguments.coordinates.Vec3Argument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import de.calsator.neofab.bus.api.EventPriority;
import de.calsator.neofab.neoforge.common.NeoForge;
import de.calsator.neofab.neoforge.event.RegisterCommandsEvent;
import de.calsator.neofab.neoforge.event.tick.ServerTickEvent;
import de.calsator.neofab.neoforge.network.PacketDistributor;

/**
 * /b7physik-Befehle für Live-Tests im laufenden Spiel.
 */
public final class PhysikCommands {
	private PhysikCommands() {
	}

	/** Registriert die Befehle und die Tick-Messung auf dem NeoForge-Eventbus. */
	public static void init() {
		// The tree is built inside register rather than here because the block-state arguments
		// need the event's build context, which exists only while the event is posted.
		NeoForge.EVENT_BUS.addListener(RegisterCommandsEvent.class, PhysikCommands::register);
		// Tick-Messung: Anfang mit höchster, Ende mit niedrigster Priorität, damit die übrigen Tick-Listener dazwischen liegen.
		NeoForge.EVENT_BUS.addListener(EventPriority.HIGHEST, ServerTickEvent.Pre.class, (ServerTickEvent.Pre e) -> Messung.tickAnfang());
		NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, ServerTickEvent.Post.class, (ServerTickEvent.Post e) -> Messung.tickEnde());
	}

	/** Registriert den /b7physik-Befehlsbaum (nur für Spielleiter). */
	@SuppressWarnings("unchecked")
	private static void register(RegisterCommandsEvent e) {
		// The permission check sits on the root literal, so every subcommand below it is
		// unreachable for players below game-master level.
		e.getDispatcher().register(
				(LiteralArgumentBuilder<CommandSourceStack>) Commands.literal("b7physik")
						.requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
						.then(Commands.literal("stats").executes(c -> {
							// Passing false to sendSuccess keeps the reply to the caller instead
							// of also broadcasting it to other operators.
							c.getSource().sendSuccess(() -> Component.literal(stats()), false);
							return 1;
						}))
						// /b7physik anfassen: Anfassen-Status ins Log und an den Aufrufer.
						.then(Commands.literal("anfassen").executes(c -> {
							// The status is computed once and reused, so the log line and the chat
							// reply show the same snapshot.
							String s = Anfassen.status();
							B7Physik.LOGGER.info("B7PHYSIK {}", s);
							c.getSource().sendSuccess(() -> Component.literal(s), false);
							return 1;
						}))
						// /b7physik poke <pos> <impulse>: Poke am Blockmittelpunkt an alle Clients, die den Chunk verfolgen.
						.then(Commands.literal("poke")
								.then(Commands.argument("pos", BlockPosArgument.blockPos())
										.then(Commands.argument("impulse", Vec3Argument.vec3(false)).executes(c -> {
											// getLoadedBlockPos makes the command fail when the
											// position is in an unloaded chunk or outside the
											// world, so no poke is ever sent for such a block.
											BlockPos pos = BlockPosArgument.getLoadedBlockPos(c, "pos");
											Vec3 impulse = Vec3Argument.getVec3(c, "impulse");
											// The anchor is the block's centre, for example pos
											// (10, 64, -3) gives (10.5, 64.5, -2.5).
											Vec3 anchor = Vec3.atCenterOf(pos);
											PacketDistributor.sendToPlayersTrackingChunk(
													c.getSource().getLevel(), ChunkPos.containing(pos),
													Payloads.Poke.of(pos, impulse, anchor, -1));
											return 1;
										}))))
						// /b7physik vrsim <hand> <pos> <vel> <grip> <ticks>: simulierte VR-Controller-Bewegung an den
						// ausführenden Spieler.
						.then(Commands.literal("vrsim")
								.then(Commands.argument("hand", IntegerArgumentType.integer(0, 1))
										.then(Commands.argument("pos", Vec3Argument.vec3(false))
												.then(Commands.argument("vel", Vec3Argument.vec3(false))
														.then(Commands.argument("grip", BoolArgumentType.bool())
																.then(Commands.argument("ticks", IntegerArgumentType.integer(1, 2000)).executes(c -> {
																	// getPlayerOrException fails the command when run
																	// from the console or a command block, so vrsim
																	// needs a player as executor.
																	net.minecraft.server.level.ServerPlayer p =
																			c.getSource().getPlayerOrException();
																	Vec3 pos = Vec3Argument.getVec3(c, "pos");
																	Vec3 vel = Vec3Argument.getVec3(c, "vel");
																	// The hand argument is limited to 0..1, so the cast
																	// to byte never loses information; ticks is limited
																	// to 1..2000 by its argument type.
																	PacketDistributor.sendToPlayer(p, new Payloads.VrSim(
																			(byte) IntegerArgumentType.getInteger(c, "hand"), pos, vel,
																			BoolArgumentType.getBool(c, "grip"),
																			IntegerArgumentType.getInteger(c, "ticks")));
																	return 1;
																})))))))
						.then(Commands.literal("messung")
								.then(Commands.literal("start").executes(c -> {
									// The Perf codes sent to clients follow the subcommands: 0
									// reset, 1 report, 2 messung start, 3 bericht, 4 stop.
									Messung.serverStart();
									PacketDistributor.sendToAllPlayers(new Payloads.Perf((byte) 2));
									c.getSource().sendSuccess(() -> Component.literal("B7 Server-Messung gestartet"), false);
									return 1;
								}))
								.then(Commands.literal("bericht").executes(c -> {
									// bericht and stop differ on the server side only in the flag
									// passed to serverBericht (false here, true for stop); both
									// log the text and echo it to the caller.
									PacketDistributor.sendToAllPlayers(new Payloads.Perf((byte) 3));
									String txt = Messung.serverBericht(false);
									B7Physik.LOGGER.info(txt);
									c.getSource().sendSuccess(() -> Component.literal(txt), false);
									return 1;
								}))
								.then(Commands.literal("stop").executes(c -> {
									PacketDistributor.sendToAllPlayers(new Payloads.Perf((byte) 4));
									String txt = Messung.serverBericht(true);
									B7Physik.LOGGER.info(txt);
									c.getSource().sendSuccess(() -> Component.literal(txt), false);
									return 1;
								})))
						.then(Commands.literal("perf")
								.then(Commands.literal("reset").executes(c -> {
									// perf reset only notifies the clients; no server-side state
									// is touched and the caller gets no reply.
									PacketDistributor.sendToAllPlayers(new Payloads.Perf((byte) 0));
									return 1;
								}))
								.then(Commands.literal("report").executes(c -> {
									// perf report asks the clients for their report and writes the
									// server stats line to the server log only, not to the caller.
									PacketDistributor.sendToAllPlayers(new Payloads.Perf((byte) 1));
									B7Physik.LOGGER.info(stats());
									return 1;
								})))
						.then(Commands.literal("place")
								.then(Commands.argument("pos", BlockPosArgument.blockPos())
										.then(Commands.argument("block", BlockStateArgument.block(e.getBuildContext()))
												.then(Commands.argument("pose", StringArgumentType.word())
														.then(Commands.argument("yaw16", IntegerArgumentType.integer(0, 15))
																.then(Commands.argument("legs", IntegerArgumentType.integer(0, 15))
																.executes(c -> {
																	ServerLevel lvl = c.getSource().getLevel();
																	BlockPos pos = BlockPosArgument.getLoadedBlockPos(c, "pos");
																	BlockState state = BlockStateArgument.getBlock(c, "block").getState();
																	// The pose word is upper-cased with Locale.ROOT so
																	// that e.g. "upright" matches the enum constant
																	// regardless of the server's locale; a name with no
																	// matching constant makes valueOf throw instead of
																	// returning a value.
																	Pose pose = Pose.valueOf(
																			StringArgumentType.getString(c, "pose").toUpperCase(Locale.ROOT));
																	// Blocks without a throw class are still placed;
																	// their class id is passed as an empty string.
																	PhysikRules.ThrowClass tc = PhysikRules.throwClass(state);
																	boolean ok = Placement.place(lvl, pos, state, pose,
																			IntegerArgumentType.getInteger(c, "yaw16"),
																			IntegerArgumentType.getInteger(c, "legs"),
																			0, tc == null ? "" : tc.id(), null);
																	c.getSource().sendSuccess(() -> Component.literal("place " + ok), false);
																	// Returning 1 or 0 lets command blocks and execute
																	// store read whether the placement succeeded.
																	return ok ? 1 : 0;
																})))))))
						.then(Commands.literal("tip")
								.then(Commands.argument("pos", BlockPosArgument.blockPos())
										.then(Commands.argument("dir", StringArgumentType.word()).executes(c -> {
											ServerLevel lvl = c.getSource().getLevel();
											BlockPos pos = BlockPosArgument.getLoadedBlockPos(c, "pos");
											FurnitureService.Info info = FurnitureService.info(lvl, pos);
											Direction dir = Direction.byName(StringArgumentType.getString(c, "dir"));
											// The && chain short-circuits: tip is only called when
											// furniture info exists at pos, the direction name is
											// known and the direction is horizontal, so "up" or
											// "down" yields false without side effects.
											boolean ok = info != null && dir != null && dir.getAxis().isHorizontal()
													&& FurnitureService.tip(lvl, info, dir, null);
											c.getSource().sendSuccess(() -> Component.literal("tip " + ok), false);
											return ok ? 1 : 0;
										}))))
						.then(Commands.literal("throw")
								.then(Commands.argument("from", Vec3Argument.vec3(false))
										.then(Commands.argument("vel", Vec3Argument.vec3(false))
												.then(Commands.argument("block", BlockStateArgument.block(e.getBuildContext())).executes(c -> {
													ServerLevel lvl = c.getSource().getLevel();
													BlockState state = BlockStateArgument.getBlock(c, "block").getState();
													PhysikRules.ThrowClass tc = PhysikRules.throwClass(state);
													// Without a throw class no entity is spawned and the
													// result is false; the source entity is handed on as
													// thrower and is null when the command comes from
													// the console.
													boolean ok = tc != null && PropEntity.flying(lvl, Vec3Argument.getVec3(c, "from"),
															Vec3Argument.getVec3(c, "vel"), state, tc, 0, 0,
															c.getSource().getEntity()) != null;
													c.getSource().sendSuccess(() -> Component.literal("throw " + ok), false);
													return ok ? 1 : 0;
												})))))
						.then(Commands.literal("debris")
								.then(Commands.argument("pos", BlockPosArgument.blockPos())
										.then(Commands.argument("kind", StringArgumentType.word())
												.then(Commands.argument("amount", IntegerArgumentType.integer(1, 4)).executes(c -> {
													DebrisBlock.Kind kind = DebrisBlock.Kind.byName(
															StringArgumentType.getString(c, "kind"));
													// An unknown kind name yields false without calling
													// addDebris; amount is limited to 1..4, and this
													// command sends no chat reply.
													boolean ok = kind != null && Placement.addDebris(
															c.getSource().getLevel(),
															BlockPosArgument.getLoadedBlockPos(c, "pos"), kind,
															IntegerArgumentType.getInteger(c, "amount"), null);
													return ok ? 1 : 0;
												})))))
						.then(Commands.literal("field")
								.then(Commands.argument("pos", BlockPosArgument.blockPos())
										.then(Commands.argument("count", IntegerArgumentType.integer(1, 1000)).executes(c -> {
											// The number of blocks actually placed is both
											// reported and used as the command result, so a field
											// that places nothing returns 0 even though the
											// command ran.
											int placed = Field.build(c.getSource().getLevel(),
													BlockPosArgument.getLoadedBlockPos(c, "pos"),
													IntegerArgumentType.getInteger(c, "count"));
											c.getSource().sendSuccess(() -> Component.literal("field " + placed), false);
											return placed;
										}))))
						// /b7physik ride <pos> <impulse> [point]: Stoß über RideHooks, ohne point am Blockmittelpunkt.
						.then(Commands.literal("ride")
								.then(Commands.argument("pos", BlockPosArgument.blockPos())
										.then(Commands.argument("impulse", Vec3Argument.vec3(false)).executes(c -> {
											BlockPos pos = BlockPosArgument.getLoadedBlockPos(c, "pos");
											// Without the optional point argument the push is
											// applied at the block centre; the branch below reads
											// the same impulse but uses the given point.
											return RideHooks.push(c.getSource().getLevel(), pos,
													Vec3Argument.getVec3(c, "impulse"), Vec3.atCenterOf(pos)) ? 1 : 0;
										}).then(Commands.argument("point", Vec3Argument.vec3(false)).executes(c -> {
											BlockPos pos = BlockPosArgument.getLoadedBlockPos(c, "pos");
											return RideHooks.push(c.getSource().getLevel(), pos,
													Vec3Argument.getVec3(c, "impulse"), Vec3Argument.getVec3(c, "point")) ? 1 : 0;
										})))))
						// /b7physik sport <pos>: setzt die Sport-Markierung des Chunks zurück und verarbeitet ihn erneut.
						.then(Commands.literal("sport")
								.then(Commands.argument("pos", BlockPosArgument.blockPos()).executes(c -> {
									BlockPos pos = BlockPosArgument.getLoadedBlockPos(c, "pos");
									net.minecraft.world.level.chunk.LevelChunk ch =
											c.getSource().getLevel().getChunkAt(pos);
									// The flag must be reset before process runs so the chunk
									// counts as not yet processed; the reply then shows the
									// SportHooks stats as they stand after this run.
									de.calsator.neofab.Bruecke.chunkSetData(ch, de.calsator.physik.B7Physik.SPORT_DONE, Boolean.FALSE);
									de.calsator.physik.server.SportHooks.process(c.getSource().getLevel(), ch);
									c.getSource().sendSuccess(() -> Component.literal(
											"sport " + de.calsator.physik.server.SportHooks.stats()), false);
									return 1;
								})))
						.then(Commands.literal("ball")
								.then(Commands.argument("from", Vec3Argument.vec3(false))
										.then(Commands.argument("vel", Vec3Argument.vec3(false))
												.then(Commands.argument("kind", StringArgumentType.word()).executes(c -> {
													// The ball kind is matched like the pose in place,
													// by upper-casing with Locale.ROOT and calling
													// valueOf; a null from spawn gives result 0 and no
													// reply.
													BallKind kind = BallKind.valueOf(
															StringArgumentType.getString(c, "kind").toUpperCase(Locale.ROOT));
													boolean ok = BallEntity.spawn(c.getSource().getLevel(), kind,
															Vec3Argument.getVec3(c, "from"), Vec3Argument.getVec3(c, "vel"), null) != null;
													return ok ? 1 : 0;
												})))))
						// /b7physik throwtest <charge>: Wurf des ausführenden Spielers mit der angegebenen Ladung.
						.then(Commands.literal("throwtest")
								.then(Commands.argument("charge", FloatArgumentType.floatArg(0f, 1f)).executes(c -> {
									// charge is limited to 0..1; the result object is printed with
									// its string form, and the command returns 1 whatever that
									// result is.
									CarryService.Result r = CarryService.throwFrom(
											c.getSource().getPlayerOrException(), null,
											FloatArgumentType.getFloat(c, "charge"), null, null);
									c.getSource().sendSuccess(() -> Component.literal("throw " + r), false);
									return 1;
								})))
						// /b7physik grabtest <pos>: der ausführende Spieler greift den Block an pos.
						.then(Commands.literal("grabtest")
								.then(Commands.argument("pos", BlockPosArgument.blockPos()).executes(c -> {
									// Like throwtest, grabtest returns 1 even when the grab result
									// reports a failure; only the chat line shows the outcome.
									CarryService.Result r = CarryService.grab(c.getSource().getPlayerOrException(),
											BlockPosArgument.getLoadedBlockPos(c, "pos"), null, null);
									c.getSource().sendSuccess(() -> Component.literal("grab " + r), false);
									return 1;
								}))));
	}

	/** Liefert den verdichteten Service-Zustand als eine Zeile. */
	public static String stats() {
		// Every counter is read at call time, so the line is a snapshot; the ball event array is
		// printed with Arrays.toString to show its element values instead of the array's identity
		// string.
		return "B7PHYSIK stats grabs=" + CarryService.grabs() + " places=" + CarryService.places()
				+ " throws=" + CarryService.throwsDone() + " flying=" + PropEntity.live()
				+ " broken=" + Breakage.brokenCount() + " noise=" + Noise.emittedCount()
				+ " pushes=" + FurnitureService.pushes() + " tips=" + FurnitureService.tips()
				+ " zombieKnocks=" + FurnitureService.zombieKnocks()
				+ " zombieBlocks=" + FurnitureService.zombieBlocks()
				+ " bashBreaks=" + FurnitureService.bashBreaks() + " parts=" + PartService.removedCount()
				+ " relayed=" + SwingRelay.relayed() + " serverPokes=" + SwingRelay.serverPokes()
				+ " balls=" + BallEntity.live() + " ballEvents=" + Arrays.toString(BallEntity.EVENTS)
				+ " ridePushes=" + RideHooks.pushes()
				+ " sport=" + de.calsator.physik.server.SportHooks.stats();
	}

	private static CommandSourceStack src(CommandSourceStack stack) {
		return stack;
	}

}

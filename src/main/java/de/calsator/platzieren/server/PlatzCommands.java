/*
 * Registers the /b7platzieren command. "drehen <viertel>" stores a quarter-turn count of 0 to 3
 * for the main-hand item on the server and then sends it to the client through PlatzNet. "status"
 * logs and returns the PlaceGuard and ModelBoxes statistics.
 */
package de.calsator.platzieren.server;

import com.mojang.brigadier.arguments.IntegerArgumentType;

import de.calsator.neofab.neoforge.event.RegisterCommandsEvent;
import de.calsator.platzieren.B7Platzieren;
import de.calsator.platzieren.core.ModelBoxes;
import de.calsator.platzieren.core.Rotation;
import de.calsator.platzieren.net.PlatzNet;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

public final class PlatzCommands {
	private PlatzCommands() {
	}

	public static void register(RegisterCommandsEvent event) {
		event.getDispatcher().register(Commands.literal("b7platzieren")
				.then(Commands.literal("drehen")
						.then(Commands.argument("viertel", IntegerArgumentType.integer(0, 3)).executes(ctx -> {
							ServerPlayer player = ctx.getSource().getPlayerOrException();
							ItemStack stack = player.getItemInHand(InteractionHand.MAIN_HAND);
							// Without a placeable block in the main hand the command fails with 0,
							// and no rotation is stored or sent.
							if (!Rotation.placeable(stack)) {
								ctx.getSource().sendFailure(Component.translatableWithFallback(
										"message.b7_platzieren.kein_block", "Kein platzierbarer Block in der Hand"));
								return 0;
							}
							// Brigadier rejects values outside 0 to 3 before this code runs.
							int quarter = IntegerArgumentType.getInteger(ctx, "viertel");
								// The server value is set first. The send result is only logged,
								// so the command succeeds even when the client was not reached.
								Rotation.setServer(player.getUUID(), stack.getItem(), quarter);
							boolean sent = PlatzNet.sendRotation(player, stack.getItem(), quarter);
							B7Platzieren.LOGGER.info("B7PLATZ drehen spieler={} item={} viertel={} client={}",
									player.getGameProfile().name(), stack.getItem(), quarter, sent);
							ctx.getSource().sendSuccess(
									() -> Component.literal("B7PLATZ drehen " + quarter), false);
							return 1;
						})))
				.then(Commands.literal("status").executes(ctx -> {
					// The same text goes to the log and to the command source.
					String s = "B7PLATZ status " + PlaceGuard.stats() + " " + ModelBoxes.stats();
					B7Platzieren.LOGGER.info(s);
					ctx.getSource().sendSuccess(() -> Component.literal(s), false);
					return 1;
				})));
	}
}

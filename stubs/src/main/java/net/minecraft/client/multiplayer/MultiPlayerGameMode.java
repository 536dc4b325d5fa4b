// Stand-in for Minecraft: net.minecraft.client.multiplayer.MultiPlayerGameMode (the client side of block and item use; Fabric's client callbacks, then the packet to the server).
package net.minecraft.client.multiplayer;

import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.fabricmc.fabric.impl.networking.Leitung;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Rechtsklicks des Klienten. Fabric fragt zuerst seinen Rueckruf auf dem Klienten: ein anderes Ergebnis als
 * PASS endet dort (ein SUCCESS geht noch an den Server). Sonst geht der Klick als Paket an den Server im selben
 * Prozess, der ihn mit seinem Spielmodus behandelt; ohne eigene Vorhersage gilt dessen Ergebnis.
 */
public class MultiPlayerGameMode {
    /** Rechtsklick auf einen Block. */
    public InteractionResult useItemOn(net.minecraft.client.player.LocalPlayer player, InteractionHand hand, BlockHitResult hit) {
        InteractionResult r = UseBlockCallback.EVENT.invoker().interact(player, player.level(), hand, hit);
        if (r != InteractionResult.PASS && r != InteractionResult.SUCCESS) return r;
        ServerPlayer sp = Leitung.serverSpieler();
        InteractionResult s = sp == null ? InteractionResult.PASS
                : sp.gameMode.useItemOn(sp, sp.level(), sp.getItemInHand(hand), hand, hit);
        return r == InteractionResult.SUCCESS ? r : s;
    }

    /** Rechtsklick mit dem Gegenstand in der Hand, ohne Block. */
    public InteractionResult useItem(Player player, InteractionHand hand) {
        InteractionResult r = UseItemCallback.EVENT.invoker().interact(player, player.level(), hand);
        if (r != InteractionResult.PASS && r != InteractionResult.SUCCESS) return r;
        ServerPlayer sp = Leitung.serverSpieler();
        InteractionResult s = sp == null ? InteractionResult.PASS : sp.gameMode.useItem(sp, sp.level(), sp.getItemInHand(hand), hand);
        return r == InteractionResult.SUCCESS ? r : s;
    }
}

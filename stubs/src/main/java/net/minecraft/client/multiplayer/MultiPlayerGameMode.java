// Stand-in for Minecraft: net.minecraft.client.multiplayer.MultiPlayerGameMode (the client side of block and item use).
package net.minecraft.client.multiplayer;

public class MultiPlayerGameMode {
    /** Rechtsklick auf einen Block an den Server (ohne Verbindung nichts). */
    public net.minecraft.world.InteractionResult useItemOn(net.minecraft.client.player.LocalPlayer player, net.minecraft.world.InteractionHand hand,
                                                           net.minecraft.world.phys.BlockHitResult hit) {
        return net.minecraft.world.InteractionResult.PASS;
    }
}

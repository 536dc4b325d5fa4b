/*
 * Posts LivingSwapItemsEvent.Hands when a player asks to swap main-hand and off-hand items.
 * Listeners can cancel the swap or hand back different stacks. Stacks are compared by reference:
 * when the event returns the original stacks in swapped positions, vanilla performs the swap.
 * Otherwise this code writes both hands itself and skips vanilla.
 */
package de.calsator.neofab.mixin;

import de.calsator.neofab.Bus;
import de.calsator.neofab.neoforge.event.entity.living.LivingSwapItemsEvent;

import net.minecraft.network.protocol.game.ServerboundPlayerActionPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Feuert {@link LivingSwapItemsEvent.Hands} vor dem Wechsel der Handitems.
 */
@Mixin(ServerGamePacketListenerImpl.class)
public abstract class HandTauschMixin {

    @Shadow
    public ServerPlayer player;

    /**
     * The injection sits after the thread check, so the event runs on the server thread.
     */
    @Inject(method = "handlePlayerAction", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/network/protocol/PacketUtils;ensureRunningOnSameThread(Lnet/minecraft/network/protocol/Packet;Lnet/minecraft/network/PacketListener;Lnet/minecraft/server/level/ServerLevel;)V",
            shift = At.Shift.AFTER), cancellable = true)
    private void neofab$handTausch(ServerboundPlayerActionPacket paket, CallbackInfo rueckruf) {
        // Only the swap action by non-spectators is considered, and only when the event has
        // listeners.
        if (paket.getAction() != ServerboundPlayerActionPacket.Action.SWAP_ITEM_WITH_OFFHAND
                || this.player.isSpectator() || !Bus.GLOBAL.hat(LivingSwapItemsEvent.Hands.class)) {
            return;
        }
        // The stacks are captured before posting, to detect whether listeners replaced them.
        ItemStack haupt = this.player.getItemInHand(InteractionHand.MAIN_HAND);
        ItemStack beihand = this.player.getItemInHand(InteractionHand.OFF_HAND);
        LivingSwapItemsEvent.Hands ereignis = Bus.GLOBAL.post(new LivingSwapItemsEvent.Hands(this.player));
        if (ereignis.isCanceled()) {
            rueckruf.cancel();
            return;
        }
        // If either hand's stack is a different object, both hands are written. For example, a
        // listener that changes only the off-hand stack still causes the main hand to be
        // rewritten.
        if (ereignis.getItemSwappedToMainHand() != beihand || ereignis.getItemSwappedToOffHand() != haupt) {
            this.player.setItemInHand(InteractionHand.OFF_HAND, ereignis.getItemSwappedToOffHand());
            this.player.setItemInHand(InteractionHand.MAIN_HAND, ereignis.getItemSwappedToMainHand());
            // Any item in use is stopped after the hands change, and vanilla's own swap is then
            // cancelled.
            this.player.stopUsingItem();
            rueckruf.cancel();
        }
    }
}

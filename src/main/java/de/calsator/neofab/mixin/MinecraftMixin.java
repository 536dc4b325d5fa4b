/*
 * Hooks the client's attack, continued-attack, use and pick-block entry points and posts an
 * InteractionKeyMappingTriggered event before vanilla acts. All four go through one helper, which
 * posts the event, may swing the hand and reports cancellation; the caller then skips the vanilla
 * method. Use asks each hand in InteractionHand.values() order and stops at the first canceled
 * one.
 */
package de.calsator.neofab.mixin;

import de.calsator.neofab.Bus;
import de.calsator.neofab.neoforge.client.event.InputEvent;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.component.SwingAnimation;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Schlägt, benutzt, wählt —
 * {@link InputEvent.InteractionKeyMappingTriggered}; beim Benutzen wird
 * jede Hand einzeln gefragt, die erste abgebrochene beendet den Vorgang.
 */
@Mixin(Minecraft.class)
public abstract class MinecraftMixin {

    /**
     * Null before a world is joined, and the helper then posts nothing.
     */
    @Shadow public LocalPlayer player;
    @Shadow @Final public Options options;

    /**
     * Returns true only when the posted event was canceled. In this class the keyId is 0 for
     * attack, 1 for use and 2 for pick. A canceled event can still ask for the given hand to
     * swing.
     */
    private boolean neofab$abgebrochen(int keyId, KeyMapping key, InteractionHand hand) {
        if (this.player == null) return false;
        var e = Bus.GLOBAL.post(new InputEvent.InteractionKeyMappingTriggered(keyId, key, hand));
        if (!e.isCanceled()) return false;
        if (e.shouldSwingHand()) this.player.swing(hand, SwingAnimation.DEFAULT, false);
        return true;
    }

    @Inject(method = "startAttack", at = @At("HEAD"), cancellable = true)
    private void neofab$angriff(CallbackInfoReturnable<Boolean> cir) {
        // startAttack returns a boolean, and forcing false reports that no attack happened.
        if (neofab$abgebrochen(0, this.options.keyAttack, InteractionHand.MAIN_HAND)) cir.setReturnValue(false);
    }

    @Inject(method = "continueAttack", at = @At("HEAD"), cancellable = true)
    private void neofab$weiter(boolean held, CallbackInfo info) {
        // Posts only while the key is held, so a call with held false reaches vanilla without any
        // event.
        if (held && neofab$abgebrochen(0, this.options.keyAttack, InteractionHand.MAIN_HAND)) info.cancel();
    }

    @Inject(method = "startUseItem", at = @At("HEAD"), cancellable = true)
    private void neofab$benutzen(CallbackInfo info) {
        // Main hand first, then off hand. If the main-hand event is canceled, the off hand is
        // never asked.
        for (InteractionHand hand : InteractionHand.values()) {
            if (neofab$abgebrochen(1, this.options.keyUse, hand)) { info.cancel(); return; }
        }
    }

    @Inject(method = "pickBlockOrEntity", at = @At("HEAD"), cancellable = true)
    private void neofab$auswahl(CallbackInfo info) {
        if (neofab$abgebrochen(2, this.options.keyPickItem, InteractionHand.MAIN_HAND)) info.cancel();
    }
}

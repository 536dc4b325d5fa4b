/*
 * Lets ClientHooks see and change the player's movement input on each aiStep, right after the
 * input has been updated.
 */
package de.calsator.neofab.mixin;

import de.calsator.neofab.neoforge.client.ClientHooks;

import net.minecraft.client.player.ClientInput;
import net.minecraft.client.player.LocalPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Bewegungseingabe (NeoForge {@code MovementInputUpdateEvent}): jeden Takt, gleich nachdem der Spieler sie gelesen hat. */
@Mixin(LocalPlayer.class)
public abstract class LokalerSpielerMixin {

    /**
     * Shadow of LocalPlayer's own input field, read when the hook runs.
     */
    @Shadow public ClientInput input;

    /**
     * Shift AFTER puts the call just after ClientInput.tick. Listeners therefore see this tick's
     * keys, and their changes reach the rest of aiStep.
     */
    @Inject(method = "aiStep", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/player/ClientInput;tick()V", shift = At.Shift.AFTER))
    private void neofab$eingabe(CallbackInfo ci) {
        ClientHooks.onMovementInputUpdate(this.input);
    }
}

/*
 * Brackets MouseHandler.onButton with InputEvent.MouseButton Pre and Post events for input on the
 * game's own window. A canceled Pre cancels onButton, so the TAIL hook never runs and no Post is
 * sent for that button action.
 */
package de.calsator.neofab.mixin;

import de.calsator.neofab.Bus;
import de.calsator.neofab.neoforge.client.event.InputEvent;

import net.minecraft.client.Minecraft;
import net.minecraft.client.MouseHandler;
import net.minecraft.client.input.MouseButtonInfo;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Maus (NeoForge {@code InputEvent.MouseButton}): {@code Pre} vor der Taste —
 * abgebrochen ⇒ die Taste wird gar nicht verbucht;
 * {@code Post} danach für nicht abgebrochene Tasten.
 */
@Mixin(MouseHandler.class)
public abstract class MouseHandlerMixin {

    @Shadow @Final private Minecraft minecraft;

    @Inject(method = "onButton", at = @At("HEAD"), cancellable = true)
    private void neofab$vor(long handle, MouseButtonInfo info, int action, CallbackInfo ci) {
        // Events from any other window handle are ignored and reach vanilla unchanged.
        if (handle != this.minecraft.getWindow().handle()) return;
        if (Bus.GLOBAL.post(new InputEvent.MouseButton.Pre(info, action)).isCanceled()) ci.cancel();
    }

    @Inject(method = "onButton", at = @At("TAIL"))
    private void neofab$nach(long handle, MouseButtonInfo info, int action, CallbackInfo ci) {
        if (handle != this.minecraft.getWindow().handle()) return;
        // The result of Post is not read, so listeners cannot affect the handling here.
        Bus.GLOBAL.post(new InputEvent.MouseButton.Post(info, action));
    }
}

/*
 * After vanilla's keyPress handling, forwards the key event and its GLFW action to
 * ClientHooks.onKeyInput, but only for the game window.
 */
package de.calsator.neofab.mixin;

import de.calsator.neofab.neoforge.client.ClientHooks;

import net.minecraft.client.KeyboardHandler;
import net.minecraft.client.Minecraft;
import net.minecraft.client.input.KeyEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Tastatur (NeoForge {@code InputEvent.Key}): jede Taste im Spielfenster — Druck, Wiederholung,
 * Loslassen —, nachdem Vanilla die Belegungen gesetzt hat.
 */
@Mixin(KeyboardHandler.class)
public abstract class TastaturMixin {

    /**
     * TAIL targets only the final return of keyPress, so any path that returns early never reaches
     * the hook.
     */
    @Inject(method = "keyPress", at = @At("TAIL"))
    private void neofab$taste(long handle, int action, KeyEvent event, CallbackInfo ci) {
        // Only the game window's keys are reported, as for the mouse buttons.
        if (handle == Minecraft.getInstance().getWindow().handle()) ClientHooks.onKeyInput(event, action);
    }
}

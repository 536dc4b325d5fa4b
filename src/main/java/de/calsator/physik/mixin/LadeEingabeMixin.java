package de.calsator.physik.mixin;

import com.mojang.blaze3d.platform.SDLEventHandler;
import com.mojang.blaze3d.systems.RenderSystem;

import de.calsator.physik.client.LadeEingabe;

import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Waehrend des Weltladens: ist die Auswahl von {@link LadeEingabe} offen,
 * werden die Eingabe-Ereignisse per {@code pollEvents} statt
 * {@code pumpEvents} abgeholt; sonst bleibt das Vanilla-Verhalten.
 */
@Mixin(Minecraft.class)
public abstract class LadeEingabeMixin {

    @Redirect(method = "doWorldLoad",
              at = @At(value = "INVOKE",
                       target = "Lcom/mojang/blaze3d/systems/RenderSystem;pumpEvents(Lcom/mojang/blaze3d/platform/SDLEventHandler;)V"))
    private void b7physik$eingabeWaehrendAuswahl(SDLEventHandler handler) {
        // Events are polled instead of pumped only while the LadeEingabe selection is open.
        // Otherwise the original pumpEvents call is kept unchanged.
        if (LadeEingabe.auswahlOffen((Minecraft) (Object) this)) {
            // Die Auswahl braucht ihre Ereignisse.
            RenderSystem.pollEvents(handler);
        } else {
            RenderSystem.pumpEvents(handler);
        }
    }
}

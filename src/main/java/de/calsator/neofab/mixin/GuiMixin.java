/*
 * Posts ScreenEvent.Opening whenever a non-null screen is about to be set, so listeners can block
 * it or choose another. A replacement screen is opened by calling setScreen again while a static
 * flag is set. That inner call skips the event, and cancelling the outer call keeps the rejected
 * screen from opening.
 */
package de.calsator.neofab.mixin;

import de.calsator.neofab.Bus;
import de.calsator.neofab.neoforge.client.event.ScreenEvent;

import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Screen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Laesst sich Anzeigen am Eroeffnen hindern oder gegen eine andere austauschen.
 */
@Mixin(Gui.class)
public abstract class GuiMixin {

    /**
     * Static, so the flag is shared by every Gui instance. It is true only during a replacement
     * setScreen call.
     */
    @Unique
    private static boolean neofab$imOeffnen;

    @Shadow
    public abstract Screen screen();

    @Shadow
    public abstract void setScreen(Screen anzeige);

    @Inject(method = "setScreen", at = @At("HEAD"), cancellable = true)
    private void neofab$oeffnen(Screen anzeige, CallbackInfo rueckruf) {
        // Null screens, which close the current one, are never posted.
        if (anzeige == null || neofab$imOeffnen || !Bus.GLOBAL.hat(ScreenEvent.Opening.class)) {
            return;
        }
        ScreenEvent.Opening ereignis = Bus.GLOBAL.post(new ScreenEvent.Opening(screen(), anzeige));
        if (ereignis.isCanceled()) {
            rueckruf.cancel();
        } else if (ereignis.getNewScreen() != anzeige) {
            // The outer call is cancelled first, so only the replacement screen is set.
            rueckruf.cancel();
            neofab$imOeffnen = true;
            try {
                setScreen(ereignis.getNewScreen());
            } finally {
                // The finally block clears the flag even if opening the replacement throws.
                neofab$imOeffnen = false;
            }
        }
    }
}

/*
 * Posts RenderFrameEvent.Pre at the start and RenderFrameEvent.Post at the end of each
 * GameRenderer.render call. Both carry the client's current delta tracker.
 */
package de.calsator.neofab.mixin;

import de.calsator.neofab.Bus;
import de.calsator.neofab.neoforge.client.event.RenderFrameEvent;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Feuert die Bilddurchlaeufe in jedem Frame.
 */
@Mixin(GameRenderer.class)
public abstract class GameRendererMixin {

    @Inject(method = "render", at = @At("HEAD"))
    private void neofab$bildVor(CallbackInfo rueckruf) {
        // Pre is built and posted only when it has listeners.
        if (Bus.GLOBAL.hat(RenderFrameEvent.Pre.class)) {
            Bus.GLOBAL.post(new RenderFrameEvent.Pre(Minecraft.getInstance().getDeltaTracker()));
        }
    }

    @Inject(method = "render", at = @At("TAIL"))
    private void neofab$bild(CallbackInfo rueckruf) {
        // Post is built and posted every frame, without a listener check.
        Bus.GLOBAL.post(new RenderFrameEvent.Post(Minecraft.getInstance().getDeltaTracker()));
    }
}

/*
 * Intercepts mouse-wheel input at the start of MouseHandler.onScroll and posts an
 * InputEvent.MouseScrollingEvent on Bus.GLOBAL, so a canceled event stops vanilla scroll handling.
 * It acts only while no screen is open and a player exists, and it fills the event from the
 * shadowed cursor position and the handler's button states.
 */
package de.calsator.neofab.mixin;

import de.calsator.neofab.Bus;
import de.calsator.neofab.neoforge.client.event.InputEvent;

import net.minecraft.client.Minecraft;
import net.minecraft.client.MouseHandler;

import org.joml.Vector2i;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Mausrad (NeoForge {@code InputEvent.MouseScrollingEvent}), nur ohne offenen Bildschirm. */
@Mixin(MouseHandler.class)
public abstract class MausradMixin {

    /**
     * Shadowed so the hook can check for an open screen and a local player.
     */
    @Shadow @Final private Minecraft minecraft;
    /**
     * Cursor coordinates are handed to the event as they stand.
     */
    @Shadow private double xpos;
    @Shadow private double ypos;

    @Inject(method = "onScroll", at = @At("HEAD"), cancellable = true)
    private void neofab$rad(long window, double xOffset, double yOffset, CallbackInfo info) {
        // Returning here leaves vanilla scrolling untouched, for example in menus or before a
        // world is joined.
        if (this.minecraft.gui.screen() != null || this.minecraft.player == null) return;
        if (!Bus.GLOBAL.hat(InputEvent.MouseScrollingEvent.class)) return;

        MouseHandler self = (MouseHandler) (Object) this;
        boolean l = self.isLeftPressed();
        boolean r = self.isRightPressed();
        boolean m = self.isMiddlePressed();

        // Each offset is reduced to its sign, so xOffset 0.0 and yOffset -2.5 give (0, -1).
        Vector2i rad = new Vector2i((int) Math.signum(xOffset), (int) Math.signum(yOffset));
        // Only cancellation feeds back. A non-canceled event lets onScroll run normally.
        if (Bus.GLOBAL.post(new InputEvent.MouseScrollingEvent(xOffset, yOffset, rad, l, r, m, this.xpos, this.ypos)).isCanceled()) {
            info.cancel();
        }
    }
}

/*
 * Runs after vanilla has extracted the block outline for a frame. It posts
 * ExtractBlockOutlineRenderStateEvent for the block under the client's crosshair, and removes the
 * extracted outline state when the event is canceled.
 */
package de.calsator.neofab.mixin;

import de.calsator.neofab.Bus;
import de.calsator.neofab.neoforge.client.event.ExtractBlockOutlineRenderStateEvent;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.extract.LevelExtractor;
import net.minecraft.client.renderer.state.level.LevelRenderState;
import net.minecraft.world.phys.BlockHitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * ExtractBlockOutlineRenderStateEvent → Block-Umriss abbrechen.
 */
@Mixin(LevelExtractor.class)
public abstract class KlientUmrissMixin {

    @Inject(method = "extractBlockOutline", at = @At("TAIL"))
    private void neofab$umriss(Camera kamera, LevelRenderState zustand, CallbackInfo ci) {
        // Only an outline that vanilla actually produced is offered to listeners. With no outline
        // state, or hat false, nothing is posted.
        if (zustand.blockOutlineRenderState == null || !Bus.GLOBAL.hat(ExtractBlockOutlineRenderStateEvent.class)) return;
        Minecraft klient = Minecraft.getInstance();
        // The crosshair hit must be a BlockHitResult and a level must be present. Entity hits and
        // misses post nothing.
        if (!(klient.hitResult instanceof BlockHitResult treffer) || klient.level == null) return;
        ExtractBlockOutlineRenderStateEvent e = Bus.GLOBAL.post(new ExtractBlockOutlineRenderStateEvent(
                klient.level, treffer.getBlockPos(), klient.level.getBlockState(treffer.getBlockPos()), treffer, false, false, kamera, zustand));
        // Setting the field to null at TAIL drops the outline from this frame's render state. The
        // two boolean arguments above are always false, not derived from the hit.
        if (e.isCanceled()) zustand.blockOutlineRenderState = null;
    }
}

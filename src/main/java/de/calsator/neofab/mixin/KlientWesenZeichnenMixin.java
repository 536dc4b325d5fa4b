/*
 * Wraps the submit step of every living-entity renderer with Pre and Post bus events. The head
 * hook posts RenderPlayerEvent.Pre for avatar renderers with avatar state, then
 * RenderLivingEvent.Pre, and cancelling either one skips the submit. The return hook posts the two
 * Post events in the reverse order. Each event type has its own hat check, so the player and
 * living events can fire independently.
 */
package de.calsator.neofab.mixin;

import com.mojang.blaze3d.vertex.PoseStack;

import de.calsator.neofab.Bus;
import de.calsator.neofab.neoforge.client.event.RenderLivingEvent;
import de.calsator.neofab.neoforge.client.event.RenderPlayerEvent;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(LivingEntityRenderer.class)
public abstract class KlientWesenZeichnenMixin {

    @Inject(method = "submit(Lnet/minecraft/client/renderer/entity/state/LivingEntityRenderState;"
            + "Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/SubmitNodeCollector;"
            + "Lnet/minecraft/client/renderer/state/level/CameraRenderState;)V", at = @At("HEAD"), cancellable = true)
    private void neofab$vor(LivingEntityRenderState zustand, PoseStack stack, SubmitNodeCollector nodes,
            CameraRenderState kamera, CallbackInfo ci) {
        @SuppressWarnings("rawtypes")
        final LivingEntityRenderer sich = (LivingEntityRenderer) (Object) this;
        // Player events require both the renderer to be an AvatarRenderer and the state to be an
        // AvatarRenderState, because the event takes those narrower types. Any other living entity
        // can only get the living event.
        final boolean spieler = (sich instanceof AvatarRenderer<?>) && (zustand instanceof AvatarRenderState)
                && Bus.GLOBAL.hat(RenderPlayerEvent.Pre.class);
        final boolean wesen = Bus.GLOBAL.hat(RenderLivingEvent.Pre.class);
        if (!spieler && !wesen) return;

        // The partial tick comes from the client's delta tracker, not from the render state. It is
        // computed only when at least one event will be posted.
        float partial = Minecraft.getInstance().getDeltaTracker().getGameTimeDeltaPartialTick(false);
        if (spieler && Bus.GLOBAL.post(new RenderPlayerEvent.Pre<>(
                (AvatarRenderState) zustand, (AvatarRenderer) (Object) this, partial, stack, nodes)).isCanceled()) {
            // Returning right away means a canceled player Pre also suppresses the living Pre for
            // that entity.
            ci.cancel();
            return;
        }
        // For an avatar whose player Pre was not canceled, both Pre events fire, player first.
        if (wesen && Bus.GLOBAL.post(new RenderLivingEvent.Pre<>(
                zustand, (LivingEntityRenderer) (Object) this, partial, stack, nodes)).isCanceled()) ci.cancel();
    }

    @Inject(method = "submit(Lnet/minecraft/client/renderer/entity/state/LivingEntityRenderState;"
            + "Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/SubmitNodeCollector;"
            + "Lnet/minecraft/client/renderer/state/level/CameraRenderState;)V", at = @At("RETURN"))
    private void neofab$nach(LivingEntityRenderState zustand, PoseStack stack, SubmitNodeCollector nodes,
            CameraRenderState kamera, CallbackInfo ci) {
        @SuppressWarnings("rawtypes")
        final LivingEntityRenderer sich = (LivingEntityRenderer) (Object) this;
        final boolean spieler = (sich instanceof AvatarRenderer<?>) && (zustand instanceof AvatarRenderState)
                && Bus.GLOBAL.hat(RenderPlayerEvent.Post.class);
        final boolean wesen = Bus.GLOBAL.hat(RenderLivingEvent.Post.class);
        if (!spieler && !wesen) return;

        float partial = Minecraft.getInstance().getDeltaTracker().getGameTimeDeltaPartialTick(false);
        // Living Post is posted before player Post, the reverse of the Pre order. A submit
        // canceled at HEAD never reaches RETURN, so it gets no Post events.
        if (wesen) Bus.GLOBAL.post(new RenderLivingEvent.Post<>(
                zustand, (LivingEntityRenderer) (Object) this, partial, stack, nodes));
        if (spieler) Bus.GLOBAL.post(new RenderPlayerEvent.Post<>(
                (AvatarRenderState) zustand, (AvatarRenderer) (Object) this, partial, stack, nodes));
    }
}

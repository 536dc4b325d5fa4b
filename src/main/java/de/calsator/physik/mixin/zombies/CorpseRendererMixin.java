package de.calsator.physik.mixin.zombies;

import com.mojang.blaze3d.vertex.PoseStack;

import de.calsator.physik.client.LeicheKipp;
import de.calsator.physik.client.vr.Anfassen;
import de.morau.dtczombie.client.ZombieCorpseRenderer;
import de.morau.dtczombie.dismember.ZombieCorpseEntity;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.state.level.CameraRenderState;

import org.joml.Quaternionf;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Kippt die gerenderte Leiche: beim Extrahieren des Render-State wird der Kipp aus
 * {@link Anfassen#kipp} mit der Gier der Leiche gedreht und im State gemerkt; vor dem
 * eigentlichen Zeichnen wird die PoseStack um diesen Drehpunkt und diese Achse gekippt.
 */
@Mixin(value = ZombieCorpseRenderer.class, remap = false)
public abstract class CorpseRendererMixin {

    @Inject(method = "extractRenderState(Lde/morau/dtczombie/dismember/ZombieCorpseEntity;"
            + "Lde/morau/dtczombie/client/ZombieCorpseRenderer$State;F)V", require = 0, remap = false,
            at = @At("TAIL"))
    private void b7physik$kippMerken(ZombieCorpseEntity entity, ZombieCorpseRenderer.State state,
                                     float delta, CallbackInfo ci) {
        try {
            // A null tilt is written into the state too, so a tilt stored earlier is not drawn
            // again.
            float[] kipp = Anfassen.kipp(entity.getId());
            if (kipp == null) {
                ((LeicheKipp) (Object) state).b7physik$kipp(null);
                return;
            }
            // Winkel, Drehpunkt (x, z) und Achse (x, z), mit der Gier der Leiche gedreht
            double gr = Math.toRadians(entity.getYRot());
            // The layout is [angle, pivot x, pivot z, axis x, axis z]. The axis (cos, sin) is
            // perpendicular to the pivot direction (-sin, cos). With distance d and yaw 0, the
            // pivot is (0, d) and the axis (1, 0). With yaw 90, the pivot is (-d, 0) and the axis
            // (0, 1).
            double s = Math.sin(gr), co = Math.cos(gr);
            ((LeicheKipp) (Object) state).b7physik$kipp(new float[]{
                    kipp[0], (float) (-kipp[1] * s), (float) (kipp[1] * co), (float) co, (float) s});
        } catch (LinkageError | RuntimeException e) {
            // nie den Leichen-Renderer killen
            ((LeicheKipp) (Object) state).b7physik$kipp(null);
        }
    }

    /**
     * Runs just before the base DtcZombieRenderer.submit, so the tilt applies to the model
     * actually drawn.
     */
    @Inject(method = "submit(Lde/morau/dtczombie/client/ZombieCorpseRenderer$State;"
            + "Lcom/mojang/blaze3d/vertex/PoseStack;"
            + "Lnet/minecraft/client/renderer/SubmitNodeCollector;"
            + "Lnet/minecraft/client/renderer/state/level/CameraRenderState;)V",
            at = @At(value = "INVOKE",
                    target = "Lde/morau/dtczombie/client/DtcZombieRenderer;submit(Lnet/minecraft/client/renderer/entity/state/LivingEntityRenderState;Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/SubmitNodeCollector;Lnet/minecraft/client/renderer/state/level/CameraRenderState;)V"),
            require = 0, remap = false)
    private void b7physik$kippen(ZombieCorpseRenderer.State state, PoseStack poseStack,
                                 SubmitNodeCollector collector, CameraRenderState cameraState,
                                 CallbackInfo ci) {
        float[] kipp = ((LeicheKipp) (Object) state).b7physik$kipp();
        if (kipp == null) return;
        // um den Drehpunkt (kipp[1], kipp[2]) mit Winkel kipp[0] und Achse (kipp[3], 0, kipp[4]) kippen
        poseStack.translate(kipp[1], 0.0f, kipp[2]);
        // Translate, rotate, translate back: this rotates about the pivot instead of the origin.
        // The axis (cos, 0, sin) is unit length, and kipp[0] is in radians.
        poseStack.rotate(new Quaternionf().rotationAxis(kipp[0], kipp[3], 0.0f, kipp[4]));
        poseStack.translate(-kipp[1], 0.0f, -kipp[2]);
    }
}

/*
 * Adds two hooks to the arsenal gun renderer. In prepare, the call that writes the render matrices
 * is wrapped, so ArsenalVr.gemessen receives the pose and the just-written matrix together with
 * the stack, visual, display context and entity from prepare's own arguments. At the end of
 * submit, WaffenHaende.submit draws the hands using the same pose stack, collector and light. Both
 * hooks catch linkage and runtime errors, so the renderer's work is never cut short by the VR
 * code.
 */
package de.calsator.physik.mixin.arsenal;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;
import com.mojang.blaze3d.vertex.PoseStack;

import de.calsator.physik.client.vr.ArsenalVr;
import de.calsator.physik.client.vr.WaffenHaende;
import de.morau.b7arsenal.client.model.GeoPose;
import de.morau.b7arsenal.client.render.GunSpecialRenderer;
import de.morau.b7arsenal.client.render.GunVisual;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix4f;
import org.jspecify.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = "de.morau.b7arsenal.client.render.GunSpecialRenderer", remap = false)
public abstract class GunSpecialRendererMixin {

    /** Nach dem Schreiben der Render-Matrizen: die Pose an {@link ArsenalVr#gemessen} weitergeben. */
    @WrapOperation(method = "prepare", require = 0,
            at = @At(value = "INVOKE",
                    target = "Lde/morau/b7arsenal/client/model/GeoPose;writeRenderMatrices(Lorg/joml/Matrix4f;[F)V"))
    private static void b7physik$messen(GeoPose pose, Matrix4f bewegt, float[] cache,
                                        Operation<Void> original,
                                        @Local(argsOnly = true) ItemStack stack,
                                        @Local(argsOnly = true) GunVisual visual,
                                        @Local(argsOnly = true) ItemDisplayContext ctx,
                                        @Local(argsOnly = true) LivingEntity entity) {
        // The original write runs first and unconditionally. The matrices are therefore filled
        // even if the measurement below throws, and gemessen sees them as written.
        original.call(pose, bewegt, cache);
        try {
            ArsenalVr.gemessen(stack, visual, ctx, entity, pose, bewegt);
        } catch (LinkageError | RuntimeException e) {
            // nie den Rig-Lauf killen
        }
    }

    /** Am Ende von {@code submit}: die Haende an der Waffe ueber {@link WaffenHaende} mitrendern. */
    @Inject(method = "submit(Lde/morau/b7arsenal/client/render/GunSpecialRenderer$Arg;"
            + "Lcom/mojang/blaze3d/vertex/PoseStack;"
            + "Lnet/minecraft/client/renderer/SubmitNodeCollector;IIZI)V",
            require = 0, at = @At("TAIL"))
    private void b7physik$haende(GunSpecialRenderer.@Nullable Arg arg, PoseStack stack,
                                 SubmitNodeCollector collector, int light, int overlay, boolean glint,
                                 int tick, CallbackInfo ci) {
        // The injection sits at TAIL, so the gun itself has already been submitted. A null Arg
        // only skips the hands.
        if (arg == null) return;
        try {
            // Only the light value is passed on; overlay, glint and tick are not used for the
            // hands.
            WaffenHaende.submit(stack, collector, light);
        } catch (LinkageError | RuntimeException e) {
            // nie den Rig-Lauf killen
        }
    }
}

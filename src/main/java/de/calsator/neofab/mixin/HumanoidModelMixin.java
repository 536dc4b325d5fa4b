/*
 * Applies the ArmPosen poses after vanilla has finished posing each arm. Because both injections
 * run at the tail of their methods, whatever ArmPosen.anwenden sets overrides the vanilla arm
 * rotation for that side.
 */
package de.calsator.neofab.mixin;

import de.calsator.neofab.ArmPosen;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;
import net.minecraft.world.entity.HumanoidArm;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Wendet nach dem Setzen der Vanilla-Armhaltung die Armposen aus {@link ArmPosen} an.
 */
@Mixin(HumanoidModel.class)
public abstract class HumanoidModelMixin {

    /**
     * Passes the right arm's pose from the render state together with the matching side.
     */
    @Inject(method = "poseRightArm", at = @At("TAIL"))
    private void neofab$rechts(HumanoidRenderState zustand, CallbackInfo rueckruf) {
        ArmPosen.anwenden((HumanoidModel) (Object) this, zustand, zustand.rightArmPose, HumanoidArm.RIGHT);
    }

    /**
     * Mirrors the right-arm injection for the left arm.
     */
    @Inject(method = "poseLeftArm", at = @At("TAIL"))
    private void neofab$links(HumanoidRenderState zustand, CallbackInfo rueckruf) {
        ArmPosen.anwenden((HumanoidModel) (Object) this, zustand, zustand.leftArmPose, HumanoidArm.LEFT);
    }
}

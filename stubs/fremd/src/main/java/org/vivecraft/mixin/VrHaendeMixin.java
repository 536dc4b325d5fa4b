// Stand-in for Vivecraft: its first-person hands in VR (in a VR render pass each arm is drawn at its controller, without the vanilla arm offset; mixin into the game's hand renderer).
package org.vivecraft.mixin;

import com.llamalad7.mixinextras.injector.v2.WrapWithCondition;
import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.FirstPersonHandsAndItemsRenderer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.state.level.FirstPersonHandsAndItemsRenderState;
import net.minecraft.client.renderer.state.level.PlayerRenderState;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.vivecraft.api.client.VRClientAPI;
import org.vivecraft.api.client.VRRenderingAPI;
import org.vivecraft.api.data.VRBodyPart;
import org.vivecraft.api.data.VRBodyPartData;
import org.vivecraft.api.data.VRPose;

@Mixin(FirstPersonHandsAndItemsRenderer.class)
public abstract class VrHaendeMixin {
    @Shadow
    private void submitArmWithItem(PlayerRenderState spieler, FirstPersonHandsAndItemsRenderState zustand, float partialTick,
            float pitch, InteractionHand hand, float swing, ItemStack stapel, float equip, PoseStack pose,
            SubmitNodeCollector sammler, int licht) {
        throw new AssertionError();
    }

    /** Im VR-Durchgang liegt jede Hand an ihrem Controller: die Pose dort, relativ zur Kamera, mit seiner Drehung. */
    @Inject(method = "submitHandsWithItems", at = @At("HEAD"), cancellable = true)
    private void vivecraft$anDenControllern(float partialTick, PoseStack pose, SubmitNodeCollector sammler, PlayerRenderState spieler,
            FirstPersonHandsAndItemsRenderState zustand, CallbackInfo ci) {
        VRPose vr = VRClientAPI.instance().getWorldRenderPose();
        if (VRRenderingAPI.instance().isVanillaRenderPass() || vr == null) return;
        Vec3 kamera = Minecraft.getInstance().gameRenderer.mainCamera().position();
        for (InteractionHand hand : InteractionHand.values()) {
            boolean haupt = hand == InteractionHand.MAIN_HAND;
            VRBodyPartData controller = vr.getBodyPartData(haupt ? VRBodyPart.MAIN_HAND : VRBodyPart.OFF_HAND);
            if (controller == null) continue;
            pose.pushPose();
            pose.translate(controller.getPos().x - kamera.x, controller.getPos().y - kamera.y, controller.getPos().z - kamera.z);
            pose.rotate(controller.getRotation());
            submitArmWithItem(spieler, zustand, partialTick, zustand.pitch, hand, haupt ? zustand.mainHandSwing : zustand.offHandSwing,
                    haupt ? zustand.mainHandItem : zustand.offHandItem, haupt ? zustand.mainHandEquip : zustand.offHandEquip,
                    pose, sammler, zustand.lightCoords);
            pose.popPose();
        }
        ci.cancel();
    }

    /** Am Controller ohne den Versatz der Vanilla-Hand. */
    @WrapWithCondition(method = "submitArmWithItem", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/renderer/"
            + "FirstPersonHandsAndItemsRenderer;applyItemArmTransform(Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/world/entity/HumanoidArm;F)V"))
    private boolean vivecraft$ohneArmVersatz(FirstPersonHandsAndItemsRenderer selbst, PoseStack pose, HumanoidArm arm, float equip) {
        return VRRenderingAPI.instance().isVanillaRenderPass();
    }
}

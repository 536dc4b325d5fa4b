// Stand-in for Minecraft: net.minecraft.client.renderer.FirstPersonHandsAndItemsRenderer (the first-person hands: each arm with its item, from the item's model; nothing is drawn).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.state.level.FirstPersonHandsAndItemsRenderState;
import net.minecraft.client.renderer.state.level.PlayerRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public class FirstPersonHandsAndItemsRenderer {
    /** Beide Haende: je ein Arm mit Gegenstand. */
    public void submitHandsWithItems(float partialTick, PoseStack pose, SubmitNodeCollector sammler, PlayerRenderState spieler,
            FirstPersonHandsAndItemsRenderState zustand) {
        submitArmWithItem(spieler, zustand, partialTick, zustand.pitch, InteractionHand.MAIN_HAND, zustand.mainHandSwing,
                zustand.mainHandItem, zustand.mainHandEquip, pose, sammler, zustand.lightCoords);
        submitArmWithItem(spieler, zustand, partialTick, zustand.pitch, InteractionHand.OFF_HAND, zustand.offHandSwing,
                zustand.offHandItem, zustand.offHandEquip, pose, sammler, zustand.lightCoords);
    }

    /** Ein Arm: der Gegenstand vor seiner Schulter, wie sein Modell ihn in der ersten Person zeigt (der blosse Arm zeichnet nichts). */
    private void submitArmWithItem(PlayerRenderState spieler, FirstPersonHandsAndItemsRenderState zustand, float partialTick,
            float pitch, InteractionHand hand, float swing, ItemStack stapel, float equip, PoseStack pose,
            SubmitNodeCollector sammler, int licht) {
        Minecraft mc = Minecraft.getInstance();
        if (stapel.isEmpty() || mc.player == null) return;
        // The swing, pitch and partialTick arguments are ignored, so the item never moves with a
        // swing, whereas Minecraft's hand renderer applies swing and attack transforms.
        HumanoidArm arm = hand == InteractionHand.MAIN_HAND ? mc.player.getMainArm() : mc.player.getMainArm().getOpposite();
        pose.pushPose();
        applyItemArmTransform(pose, arm, equip);
        ItemStackRenderState gegenstand = new ItemStackRenderState();
        mc.getItemModelResolver().updateForLiving(gegenstand, stapel,
                arm == HumanoidArm.RIGHT ? ItemDisplayContext.FIRST_PERSON_RIGHT_HAND : ItemDisplayContext.FIRST_PERSON_LEFT_HAND, mc.player);
        gegenstand.submit(pose, sammler, licht, OverlayTexture.NO_OVERLAY, 0);
        pose.popPose();
    }

    /** Die Hand rechts oder links unten vor der Kamera; beim Wechseln des Gegenstands tiefer. */
    private void applyItemArmTransform(PoseStack pose, HumanoidArm arm, float equip) {
        int seite = arm == HumanoidArm.RIGHT ? 1 : -1;
        pose.translate(seite * 0.56F, -0.52F + equip * -0.6F, -0.72F);
    }
}

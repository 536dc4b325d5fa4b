// Stand-in for Minecraft: net.minecraft.client.renderer.entity.player.AvatarRenderer (draws players and mannequins).
package net.minecraft.client.renderer.entity.player;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.entity.ClientAvatarEntity;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Avatar;
import net.minecraft.world.item.ItemStack;

public class AvatarRenderer<T extends ClientAvatarEntity> extends LivingEntityRenderer<T, AvatarRenderState, PlayerModel> {
    /**
     * Draws no arm here, unlike Minecraft.
     */
    public void renderRightHand(PoseStack pose, SubmitNodeCollector sammler, int licht, Identifier haut, boolean aermel) {
    }

    public void renderLeftHand(PoseStack pose, SubmitNodeCollector sammler, int licht, Identifier haut, boolean aermel) {
    }

    /**
     * Only EMPTY or ITEM; Minecraft also picks poses like bow or crossbow from use.
     */
    private static HumanoidModel.ArmPose getArmPose(Avatar traeger, ItemStack stapel, InteractionHand hand) {
        return stapel.isEmpty() ? HumanoidModel.ArmPose.EMPTY : HumanoidModel.ArmPose.ITEM;
    }
}

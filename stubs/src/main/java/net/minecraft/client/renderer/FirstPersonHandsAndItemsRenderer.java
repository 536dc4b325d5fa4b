// Stand-in for Minecraft: net.minecraft.client.renderer.FirstPersonHandsAndItemsRenderer (draws the first-person hands (no rendering; the hand hook is patched in here)).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.state.level.FirstPersonHandsAndItemsRenderState;
import net.minecraft.client.renderer.state.level.PlayerRenderState;
import net.minecraft.world.InteractionHand;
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

    /** Zeichnen: hier nichts. */
    private void submitArmWithItem(PlayerRenderState spieler, FirstPersonHandsAndItemsRenderState zustand, float partialTick,
            float pitch, InteractionHand hand, float swing, ItemStack stapel, float equip, PoseStack pose,
            SubmitNodeCollector sammler, int licht) {
    }
}

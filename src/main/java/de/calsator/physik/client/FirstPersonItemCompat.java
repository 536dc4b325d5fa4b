/*
 * Hook for first-person item drawing. Melee measurement runs on every call. A weapon renderer or a
 * held-object rule may then take over. Only when neither does is the item resolved and submitted
 * the standard way.
 */
package de.calsator.physik.client;

import com.mojang.blaze3d.vertex.PoseStack;

import de.calsator.physik.client.vr.Gehalten;
import de.calsator.physik.client.vr.Nahkampf;
import de.calsator.physik.client.vr.Waffe;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.FirstPersonHandsAndItemsRenderer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

/// Zeichnet ein Item in der Ich-Perspektive, sofern Waffe oder Gehalten es
/// nicht selbst zeichnen bzw. verstecken.
public final class FirstPersonItemCompat {
    private FirstPersonItemCompat() {
    }

    public static void renderItem(FirstPersonHandsAndItemsRenderer renderer,
                                  LivingEntity player,
                                  ItemStack item,
                                  ItemDisplayContext context,
                                  PoseStack pose,
                                  SubmitNodeCollector collector,
                                  int light) {
        // Measurement runs before the early returns, so it also sees items that Waffe draws or
        // Gehalten hides.
        Nahkampf.messen(player, item, context, pose);
        // Gehalten.verstecken is only asked when Waffe.zeichnen has not already drawn the item.
        if (Waffe.zeichnen(renderer, player, item, context, pose, collector, light)
                || Gehalten.verstecken(player, item)) {
            return;
        }

        // A fresh render state is resolved on each call for this item, context and player, then
        // submitted with no overlay.
        ItemStackRenderState state = new ItemStackRenderState();
        Minecraft.getInstance().getItemModelResolver().updateForLiving(
                state, item, context, player);
        state.submit(pose, collector, light, OverlayTexture.NO_OVERLAY, 0);
    }
}

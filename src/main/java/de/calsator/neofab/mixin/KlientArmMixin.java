/*
 * Lets bus listeners suppress first-person arm rendering in the avatar renderer. The right- and
 * left-hand render methods are both intercepted at their head. Each passes its side to one shared
 * helper, which picks the matching model arm, posts a RenderArmEvent and cancels the vanilla
 * method when the event is canceled.
 */
package de.calsator.neofab.mixin;

import com.mojang.blaze3d.vertex.PoseStack;

import de.calsator.neofab.Bus;
import de.calsator.neofab.neoforge.client.event.RenderArmEvent;

import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.HumanoidArm;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(AvatarRenderer.class)
public abstract class KlientArmMixin {

    @Inject(method = "renderRightHand", at = @At("HEAD"), cancellable = true)
    private void neofab$rechts(PoseStack stack, SubmitNodeCollector nodes, int light, Identifier skin, boolean zweitEbene,
            CallbackInfo ci) {
        neofab$arm(stack, nodes, light, skin, zweitEbene, HumanoidArm.RIGHT, ci);
    }

    @Inject(method = "renderLeftHand", at = @At("HEAD"), cancellable = true)
    private void neofab$links(PoseStack stack, SubmitNodeCollector nodes, int light, Identifier skin, boolean zweitEbene,
            CallbackInfo ci) {
        neofab$arm(stack, nodes, light, skin, zweitEbene, HumanoidArm.LEFT, ci);
    }

    /**
     * Shared by both hand hooks. seite decides which model part goes into the event, so the two
     * entry points differ only in that value.
     */
    private void neofab$arm(PoseStack stack, SubmitNodeCollector nodes, int light, Identifier skin, boolean zweitEbene,
            HumanoidArm seite, CallbackInfo ci) {
        if (!Bus.GLOBAL.hat(RenderArmEvent.class)) return;
        // The cast through Object lets the mixin instance be treated as the AvatarRenderer it is
        // applied to. The model is fetched only after the hat check has passed.
        PlayerModel modell = (PlayerModel) (Object) ((AvatarRenderer<?>) (Object) this).getModel();
        // The sixth constructor argument is passed as null. The arm part follows seite, so RIGHT
        // hands over modell.rightArm and LEFT hands over modell.leftArm.
        RenderArmEvent e = Bus.GLOBAL.post(new RenderArmEvent(stack, nodes, light, skin, zweitEbene, null, seite,
                (seite == HumanoidArm.RIGHT) ? modell.rightArm : modell.leftArm));
        // Cancelling at HEAD skips the whole vanilla hand render. An uncanceled event lets vanilla
        // draw as usual.
        if (e.isCanceled()) ci.cancel();
    }
}

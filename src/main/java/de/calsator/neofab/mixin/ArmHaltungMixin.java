/*
 * Wraps the vanilla arm-pose lookup so that an item's client extensions can replace the pose. The
 * vanilla result is always computed first and is kept unless the stack is non-empty, has
 * non-default extensions, and those extensions return a non-null pose.
 */
package de.calsator.neofab.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import de.calsator.neofab.neoforge.client.extensions.common.IClientItemExtensions;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Avatar;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;

/**
 * Laesst Items ihre Armhaltung bestimmen, indem das Ergebnis von
 * {@link AvatarRenderer#getArmPose} durch {@code IClientItemExtensions#getArmPose}
 * ergaenzt wird.
 */
@Mixin(AvatarRenderer.class)
public abstract class ArmHaltungMixin {

    @WrapMethod(method = "getArmPose(Lnet/minecraft/world/entity/Avatar;Lnet/minecraft/world/item/ItemStack;Lnet/minecraft/world/InteractionHand;)Lnet/minecraft/client/model/HumanoidModel$ArmPose;")
    private static HumanoidModel.ArmPose neofab$haltung(Avatar avatar, ItemStack stapel, InteractionHand hand,
                                                        Operation<HumanoidModel.ArmPose> original) {
        // The original runs first, even for empty stacks, so any other wrappers or vanilla logic
        // still execute.
        HumanoidModel.ArmPose haltung = original.call(avatar, stapel, hand);
        if (stapel.isEmpty()) {
            return haltung;
        }
        IClientItemExtensions extensionen = IClientItemExtensions.of(stapel);
        // The default extensions are skipped without being asked.
        if (extensionen == IClientItemExtensions.DEFAULT) {
            return haltung;
        }
        HumanoidModel.ArmPose ergaenzt = extensionen.getArmPose(avatar, hand, stapel);
        // A null result from the extensions means "no opinion" and keeps the vanilla pose.
        return ergaenzt != null ? ergaenzt : haltung;
    }
}

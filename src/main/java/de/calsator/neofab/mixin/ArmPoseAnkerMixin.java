/*
 * Applies an empty mixin to HumanoidModel.ArmPose that adds no members.
 */
package de.calsator.neofab.mixin;

import net.minecraft.client.model.HumanoidModel;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(HumanoidModel.ArmPose.class)
public abstract class ArmPoseAnkerMixin {
}

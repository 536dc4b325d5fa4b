package de.calsator.neofab.neoforge.client;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;
import net.minecraft.world.entity.HumanoidArm;

/**
 * Allows an item to tweak the arm pose of a humanoid model.
 */
public interface IArmPoseTransformer {
  /**
   * Tweaks the arm pose.
   *
   * @param model       The {@link net.minecraft.client.model.HumanoidModel}
   * @param state       The {@link net.minecraft.client.renderer.entity.state.HumanoidRenderState}
   * @param humanoidArm The side of the body being transformed
   */
  void applyTransform(HumanoidModel<?> model, HumanoidRenderState state, HumanoidArm humanoidArm);
}

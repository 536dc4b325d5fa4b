// Stand-in for Minecraft: net.minecraft.client.model.HumanoidModel (model of a humanoid with arm poses).
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;

public class HumanoidModel<T extends HumanoidRenderState> extends EntityModel<T> {
    public final ModelPart rightArm = new ModelPart();
    public final ModelPart leftArm = new ModelPart();

    /**
     * Empty; the game poses the arm by its ArmPose.
     */
    private void poseRightArm(T zustand) {
    }

    private void poseLeftArm(T zustand) {
    }

    public enum ArmPose {
        EMPTY,
        ITEM
    }
}

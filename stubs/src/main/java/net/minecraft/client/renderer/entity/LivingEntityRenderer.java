// Stand-in for Minecraft: net.minecraft.client.renderer.entity.LivingEntityRenderer (draws a living entity with its model).
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;

public abstract class LivingEntityRenderer<T, S extends LivingEntityRenderState, M extends EntityModel<? super S>>
        extends EntityRenderer<T, S> {
    /**
     * Never assigned here, unlike Minecraft, whose constructor sets it.
     */
    protected M model;

    public M getModel() {
        return model;
    }

    /** Zeichnen: hier nichts. */
    public void submit(S zustand, PoseStack pose, SubmitNodeCollector sammler, CameraRenderState kamera) {
    }
}

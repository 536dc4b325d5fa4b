// Stand-in for b7_arsenal: de.morau.b7arsenal.client.render.GunSpecialRenderer (special item renderer of guns; mixin target).
package de.morau.b7arsenal.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import de.morau.b7arsenal.client.model.GeoPose;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import org.joml.Matrix4f;

public class GunSpecialRenderer {
    public record Arg(ItemStack stack, GunVisual visual, ItemDisplayContext context) {}

    /** Versatz des Modells je Anzeige-Kontext. */
    private static Matrix4f contextTransform(GunVisual visual, ItemDisplayContext context, Matrix4f out) {
        return out.identity();
    }

    static float[] prepare(ItemStack stack, GunVisual visual, ItemDisplayContext context, LivingEntity entity) {
        GeoPose pose = new GeoPose(visual.model);
        GunRig.visibility(visual, pose, stack, java.util.Map.of(), null, 0f);
        pose.solve();
        float[] cache = new float[visual.model.boneCount() * 16];
        pose.writeRenderMatrices(contextTransform(visual, context, new Matrix4f()), cache);
        return cache;
    }

    public void submit(Arg arg, PoseStack poseStack, SubmitNodeCollector collector, int light, int overlay, boolean glint, int outline) {
        if (arg != null) prepare(arg.stack(), arg.visual(), arg.context(), null);
    }
}

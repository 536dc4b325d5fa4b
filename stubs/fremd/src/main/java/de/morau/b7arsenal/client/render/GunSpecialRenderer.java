// Stand-in for b7_arsenal: de.morau.b7arsenal.client.render.GunSpecialRenderer (special item renderer of guns, with the guns' item model type b7_arsenal:gun; mixin target).
package de.morau.b7arsenal.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.serialization.MapCodec;
import de.morau.b7arsenal.client.model.GeoPose;
import de.morau.b7arsenal.core.data.Defs;
import de.morau.b7arsenal.core.data.GunDef;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.item.ItemModel;
import net.minecraft.client.renderer.special.SpecialModelRenderer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import org.joml.Matrix4f;

public class GunSpecialRenderer implements SpecialModelRenderer<GunSpecialRenderer.Arg> {
    /** entity: wer die Waffe haelt (null, wenn sie niemand haelt). */
    public record Arg(ItemStack stack, GunVisual visual, ItemDisplayContext context, LivingEntity entity) {}

    private static final GunSpecialRenderer INSTANZ = new GunSpecialRenderer();

    /** Versatz des Modells je Anzeige-Kontext: die Modelleinheiten sind 1/16 Block. */
    private static Matrix4f contextTransform(GunVisual visual, ItemDisplayContext context, Matrix4f out) {
        return out.scaling(1f / 16f);
    }

    static float[] prepare(ItemStack stack, GunVisual visual, ItemDisplayContext context, LivingEntity entity) {
        GeoPose pose = new GeoPose(visual.model);
        GunRig.visibility(visual, pose, stack, java.util.Map.of(), null, 0f);
        pose.solve();
        float[] cache = new float[visual.model.boneCount() * 16];
        pose.writeRenderMatrices(contextTransform(visual, context, new Matrix4f()), cache);
        return cache;
    }

    /** Das Argument legt das Gegenstandsmodell an, das Anzeige-Kontext und Traeger kennt. */
    @Override
    public Arg extractArgument(ItemStack stack) { return null; }

    @Override
    public void submit(Arg arg, PoseStack poseStack, SubmitNodeCollector collector, int light, int overlay, boolean glint, int outline) {
        if (arg != null) prepare(arg.stack(), arg.visual(), arg.context(), arg.entity());
    }

    /** Das Gegenstandsmodell {@code b7_arsenal:gun}: eine Waffe mit geladenem Modell wird zur Ebene dieses Zeichners. */
    public record Unbaked() implements ItemModel.Unbaked {
        public static final MapCodec<Unbaked> MAP_CODEC = MapCodec.unit(new Unbaked());

        @Override public MapCodec<Unbaked> type() { return MAP_CODEC; }

        @Override
        public ItemModel bake(ItemModel.BakingContext context) {
            return (state, stack, resolver, ctx, level, owner, seed) -> {
                GunDef g = Defs.gun(stack);
                GunVisual v = g == null ? null : GunAssets.gun(g.id);
                if (v != null) state.newLayer().setupSpecialModel(INSTANZ, new Arg(stack, v, ctx, owner));
            };
        }
    }
}

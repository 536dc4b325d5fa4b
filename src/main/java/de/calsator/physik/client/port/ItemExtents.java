/*
 * Reports the corner of every quad in an item's resolved model after the display-context pose is
 * applied, so a caller can, for example, collect a bounding box. The model comes from the item
 * renderer and passes through the camera-transform hook, then gets shifted by half a block. Each
 * render pass is then scanned for quads on all six faces and for quads with no face.
 */
package de.calsator.physik.client.port;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.client.ClientHooks;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector3fc;
import org.jspecify.annotations.Nullable;

/**
 * Meldet die Eckpunkte aller Quads eines Item-Modells in der übergebenen Anzeigepose.
 */
public final class ItemExtents {
    private ItemExtents() {}

    public static void visit(ItemStack stack, ItemDisplayContext displayContext, @Nullable Level level,
                             @Nullable LivingEntity holder, Consumer<Vector3fc> visitor) {
        BakedModel model = Minecraft.getInstance().getItemRenderer().getModel(stack, level, holder, 0);
        PoseStack poseStack = new PoseStack();
        // Left-hand handling is requested only for FIRST_PERSON_LEFT_HAND and
        // THIRD_PERSON_LEFT_HAND. Every other context takes the right-hand path.
        BakedModel transformed = ClientHooks.handleCameraTransforms(poseStack, model, displayContext,
                displayContext == ItemDisplayContext.FIRST_PERSON_LEFT_HAND || displayContext == ItemDisplayContext.THIRD_PERSON_LEFT_HAND);
        // This translation is applied to each vertex before the transform, so a corner at (1,1,1)
        // enters the pose as (0.5,0.5,0.5) and a corner at (0,0,0) as (-0.5,-0.5,-0.5).
        poseStack.translate(-0.5F, -0.5F, -0.5F);

        Matrix4f matrix = poseStack.last().pose();
        Vector3f temp = new Vector3f();
        // A fixed seed makes models that pick quads at random return the same set on every call.
        RandomSource random = RandomSource.create(42L);
        for (BakedModel pass : (List<BakedModel>) transformed.getRenderPasses(stack, true)) {
            // -1 steht für die Quads ohne Richtung
            for (int directionIndex = -1; directionIndex < 6; ++directionIndex) {
                Direction direction = directionIndex < 0 ? null : Direction.from3DDataValue(directionIndex);
                for (BakedQuad quad : (List<BakedQuad>) pass.getQuads(null, direction, random)) {
                    int[] vertexData = quad.getVertices();
                    // Each quad has four vertices of eight ints each, and the first three ints are
                    // the position floats stored as raw bits. Vertex 2 therefore starts at offset
                    // 16.
                    for (int vertex = 0; vertex < 4; ++vertex) {
                        int offset = vertex * 8;
                        // The same Vector3f is reused for every corner, so a visitor that keeps a
                        // value must copy it.
                        visitor.accept(temp.set(
                                Float.intBitsToFloat(vertexData[offset]),
                                Float.intBitsToFloat(vertexData[offset + 1]),
                                Float.intBitsToFloat(vertexData[offset + 2])
                        ).mulPosition(matrix));
                    }
                }
            }
        }
    }
}

/*
 * Item special renderer that reads a block state from the held-block component and submits it as a
 * block model. When center is set, the model is first shifted by offsets derived from the state's
 * shape bounds, which are cached per state. The Unbaked record is the codec-backed form carrying
 * the center flag, and its bake creates the renderer.
 */
package de.calsator.physik.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import de.calsator.physik.B7Physik;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.block.BlockModelRenderState;
import net.minecraft.client.renderer.block.BlockModelResolver;
import net.minecraft.client.renderer.special.SpecialModelRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.EmptyBlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import de.calsator.neofab.BrueckeKlient;
import de.calsator.neofab.Klient;

import org.joml.Vector3f;
import org.joml.Vector3fc;
import org.jspecify.annotations.Nullable;

/// Special model renderer that draws the block state stored in the item's
/// held-block component as a block model.
public final class HeldItemRenderer implements SpecialModelRenderer<BlockState> {
    /**
     * When true, submit shifts the model by the offsets from mitte.
     */
    private final boolean center;
    /// Verschiebung je Blockzustand aus der Formbox: mittig in X/Z,
    /// Oberkante knapp unter 0.5
    private static final Map<BlockState, float[]> MITTE = new ConcurrentHashMap<>();
    /**
     * Shared zero shift for empty or failing shapes; it is returned for many states, so callers
     * only read it.
     */
    private static final float[] NULL = {0f, 0f, 0f};

    private static float[] mitte(BlockState state) {
        // Each state is computed once and kept, including the zero fallback after an exception, so
        // a failing shape is never retried.
        return MITTE.computeIfAbsent(state, s -> {
            try {
                // The shape is taken in an empty world at the origin, so it depends on the state
                // alone.
                var shape = s.getShape(EmptyBlockGetter.INSTANCE, BlockPos.ZERO);
                if (shape.isEmpty()) return NULL;
                var box = shape.bounds();
                // For a full cube from 0 to 1 this gives (0, -0.44, 0): X and Z are already
                // centred, and the top moves to 0.56.
                return new float[]{
                        (float) (0.5 - (box.minX + box.maxX) / 2),
                        (float) (0.5 - box.maxY + 0.06),
                        (float) (0.5 - (box.minZ + box.maxZ) / 2)
                };
            } catch (RuntimeException e) {
                return NULL;
            }
        });
    }

    public HeldItemRenderer(boolean center) {
        this.center = center;
    }

    @Override
    public @Nullable BlockState extractArgument(ItemStack stack) {
        return stack.get(B7Physik.HELD_BLOCK.get());
    }

    @Override
    public void submit(@Nullable BlockState state, PoseStack poseStack, SubmitNodeCollector nodeCollector,
                       int lightCoords, int overlayCoords, boolean hasFoil, int color) {
        // Null or air states draw nothing.
        if (state == null || state.isAir()) return;
        // Blockmodell wie in der echten Welt nachbauen und zeichnen
        BlockModelRenderState block = new BlockModelRenderState();
        ((BlockModelResolver) Klient.blockModelResolver()).update(block, state, SwingManager.CONTEXT);
        if (center) { // um die Mitte der Form verschoben
            float[] m = mitte(state);
            // Push and pop keep the shift local, so the caller's pose stack is unchanged
            // afterwards.
            poseStack.pushPose();
            poseStack.translate(m[0], m[1], m[2]);
            BrueckeKlient.submitMultiLayer(block, poseStack, nodeCollector, lightCoords, overlayCoords, color);
            poseStack.popPose();
        } else {
            BrueckeKlient.submitMultiLayer(block, poseStack, nodeCollector, lightCoords, overlayCoords, color);
        }
    }

    /**
     * Reports the unit cube from 0 to 1 whether or not center shifts the model.
     */
    public void getExtents(Consumer<Vector3fc> out) {
        out.accept(new Vector3f(0f, 0f, 0f));
        out.accept(new Vector3f(1f, 1f, 1f));
    }

    public record Unbaked(boolean center) implements SpecialModelRenderer.Unbaked<BlockState> {
        /**
         * The center field is optional in the encoded form and defaults to false.
         */
        public static final MapCodec<Unbaked> MAP_CODEC = RecordCodecBuilder.mapCodec(inst -> inst.group(
                Codec.BOOL.optionalFieldOf("center", false).forGetter(Unbaked::center)
        ).apply(inst, Unbaked::new));

        public MapCodec<Unbaked> type() {
            return MAP_CODEC;
        }

        public SpecialModelRenderer<BlockState> bake(SpecialModelRenderer.BakingContext context) {
            return new HeldItemRenderer(center);
        }
    }
}

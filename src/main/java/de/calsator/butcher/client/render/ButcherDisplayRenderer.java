package de.calsator.butcher.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import de.calsator.butcher.block.ButcherDisplayBlock;
import de.calsator.butcher.block.entity.ButcherDisplayBlockEntity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * World-space item renderer for {@link ButcherDisplayBlockEntity}.
 * Draws the stored items in rows of three, rotated into the block's facing.
 *
 * <p>Everything is wrapped defensively: any unexpected error results in nothing extra
 * being drawn for that frame rather than crashing the game.
 */
public class ButcherDisplayRenderer implements BlockEntityRenderer<ButcherDisplayBlockEntity, ButcherDisplayRenderer.State> {

    private final ItemModelResolver resolver;

    public ButcherDisplayRenderer(BlockEntityRendererProvider.Context context) {
        this.resolver = context.itemModelResolver();
    }

    public static class State extends BlockEntityRenderState {
        public Direction facing = Direction.NORTH;
        public List<ItemStackRenderState> items = new ArrayList<>();
    }

    @Override
    public State createRenderState() { return new State(); }

    @Override
    public void extractRenderState(ButcherDisplayBlockEntity entity, State state, float partialTicks,
                                   Vec3 cameraPosition,
                                   ModelFeatureRenderer.@Nullable CrumblingOverlay crumblingOverlay) {
        BlockEntityRenderer.super.extractRenderState(entity, state, partialTicks, cameraPosition, crumblingOverlay);
        try {
            state.facing = entity.getBlockState().getValue(ButcherDisplayBlock.FACING);
            // The render state object may be reused between frames, so the list is rebuilt each
            // time to avoid showing stale items.
            state.items = new ArrayList<>();
            // The seed comes from the block position, so randomized item models look the same on
            // every frame for a given display. Adding i gives each slot its own variation.
            int seed = (int) entity.getBlockPos().asLong();
            for (int i = 0; i < entity.items().size(); i++) {
                ItemStackRenderState s = new ItemStackRenderState();
                resolver.updateForTopItem(s, entity.items().get(i), ItemDisplayContext.FIXED, entity.getLevel(), null, seed + i);
                state.items.add(s);
            }
        } catch (Exception ignored) {
            // Never let a render problem crash the client — just draw nothing this frame.
            state.items = new ArrayList<>();
        }
    }

    @Override
    public void submit(State state, PoseStack poses, SubmitNodeCollector collector, CameraRenderState cameras) {
        try {
            for (int i = 0; i < state.items.size(); i++) {
                ItemStackRenderState item = state.items.get(i);
                // An empty slot is skipped but still takes up its place, leaving a gap in the
                // layout.
                if (item.isEmpty()) continue;

                // Items go in rows of three. For example, i = 4 gives slot 1 and row 1, which
                // places it at x = 0.0 and z = 0.12 − 0.27 = −0.15 before rotation.
                int slot = i % 3;
                int row = i / 3;
                poses.pushPose();
                // Move to the block center and rotate into the block's facing, then
                // place the item by its slot and row.
                poses.translate(0.5F, 0.0F, 0.5F);
                // Rotating by the negative yaw turns the local axes to match the block's facing.
                // The slot and row offsets after it then follow that facing.
                poses.rotate(Axis.YP.rotationDegrees(-state.facing.toYRot()));
                poses.translate(-0.3F + slot * 0.3F, 0.6F, 0.12F - row * 0.27F);
                // Lay the item flat, then scale it down.
                poses.rotate(Axis.XP.rotationDegrees(-90.0F));
                // The scale is applied after laying the item flat, so it shrinks the item's own
                // axes.
                poses.scale(0.30F, 0.30F, 0.30F);
                item.submit(poses, collector, state.lightCoords, OverlayTexture.NO_OVERLAY, 0);
                poses.popPose();
            }
        } catch (Exception ignored) {
            // See extractRenderState.
        }
    }
}

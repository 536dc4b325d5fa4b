/*
 * Draws a prop entity as a block model in one of three ways: tipping over, flying, or resting in a
 * pose. extractRenderState copies the entity's per-frame values into a State and interpolates them
 * by the partial tick. It sets ready only once a non-air block's model has been resolved. submit
 * reads that State and builds the transform for the entity's mode. It then submits the model and
 * adds the elapsed time and a draw count to SwingManager's counters.
 */
package de.calsator.physik.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import de.calsator.physik.core.Pose;
import de.calsator.physik.entity.PropEntity;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.block.BlockModelRenderState;
import net.minecraft.client.renderer.block.BlockModelResolver;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import de.calsator.neofab.BrueckeKlient;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

public final class PropRenderer extends EntityRenderer<PropEntity, PropRenderer.State> {

    private final BlockModelResolver models;

    public PropRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.models = (BlockModelResolver) BrueckeKlient.blockModelResolver(context);
        this.shadowRadius = 0.25f;
    }

    @Override
    public State createRenderState() {
        return new State();
    }

    /**
     * The one-block margin keeps a model that tips or rotates past the entity's box from being
     * culled too early.
     */
    protected AABB getBoundingBoxForCulling(PropEntity entity) {
        return entity.getBoundingBox().inflate(1.0);
    }

    @Override
    public void extractRenderState(PropEntity entity, State renderState, float progress) {
        super.extractRenderState(entity, renderState, progress);
        // Cleared first so a reused State that now holds air skips drawing instead of showing the
        // previous block.
        renderState.ready = false;
        BlockState state = entity.state();
        if (state.isAir()) {
            return;
        }
        renderState.block = state;
        renderState.mode = entity.mode();
        renderState.roll = Mth.lerp(progress, entity.prevRoll, entity.roll);
        renderState.achse = entity.achse();
        // Unlike roll and spin, rollLie is converted from radians here, because submit expects
        // degrees.
        renderState.rollLie = (float) Math.toDegrees(Mth.lerp(progress, entity.prevRollLie, entity.rollLie));
        renderState.spin = Mth.lerp(progress, entity.prevSpin, entity.spin) + entity.getYRot(progress);
        // Tipping progress runs from 0 to 1 and is clamped. For example, with a duration of 10,
        // tickCount 4 and progress 0.5 it is 0.45, and from tick 10 on it stays 1.
        renderState.tip = Math.min(1.0F, (entity.tickCount + progress) / entity.duration());
        renderState.dir = entity.tipDir();
        renderState.pose = entity.lookPose();
        renderState.yaw16 = entity.lookYaw16();
        renderState.legs = entity.lookLegs();
        renderState.ref = Pose.reference(state);
        this.models.update(renderState.model, state, SwingManager.CONTEXT);
        renderState.ready = true;
    }

    @Override
    public void submit(State renderState, PoseStack pose, SubmitNodeCollector collector, CameraRenderState camera) {
        if (!renderState.ready) {
            return;
        }

        long start = System.nanoTime();
        pose.pushPose();
        AABB ref = renderState.ref;
        switch (renderState.mode) {
            case PropEntity.TIP -> fall(renderState, pose, ref);
            case PropEntity.FLYING -> {
                double cx = (ref.minX + ref.maxX) / 2;
                double cy = (ref.minY + ref.maxY) / 2;
                double cz = (ref.minZ + ref.maxZ) / 2;
                // A non-NaN achse means the prop lies on its side. The steps act on vertices in
                // reverse order: centre the model, roll it, lay it flat, turn it, then lift it by
                // half its smaller horizontal width, at least 0.05.
                if (!Float.isNaN(renderState.achse)) {
                    pose.translate(0.0, Math.max(0.05, Math.min(ref.maxX - ref.minX, ref.maxZ - ref.minZ) / 2),
                            0.0);
                    pose.rotate(Axis.YP.rotationDegrees(-renderState.achse));
                    pose.rotate(Axis.XP.rotationDegrees(90.0F));
                    pose.rotate(Axis.YP.rotationDegrees(renderState.rollLie));
                    pose.translate(-cx, -cy, -cz);
                    break;
                }
                // Without an axis, the centred model rolls about X, spins about Y and floats 0.25
                // up.
                pose.translate(0.0, 0.25, 0.0);
                pose.rotate(Axis.YP.rotationDegrees(-renderState.spin));
                pose.rotate(Axis.XP.rotationDegrees(renderState.roll));
                pose.translate(-cx, -cy, -cz);
            }
            default -> {
                // The -0.5 shift centres the block's unit cube on the entity horizontally. The
                // pose transform is applied only when a pose, yaw or legs value differs from its
                // default.
                pose.translate(-0.5, 0.0, -0.5);
                if (renderState.pose != Pose.UPRIGHT || renderState.yaw16 != 0 || renderState.legs != 0) {
                    pose.mulPose(Pose.transform(ref, renderState.pose, renderState.yaw16, renderState.legs));
                }
            }
        }
        BrueckeKlient.submitMultiLayer(renderState.model, pose, collector, renderState.lightCoords, OverlayTexture.NO_OVERLAY, 0);
        pose.popPose();
        // Called after popPose, so the base renderer's output does not inherit the model's
        // transform.
        super.submit(renderState, pose, collector, camera);
        SwingManager.nanosProps += System.nanoTime() - start;
        SwingManager.propsDrawn++;
    }

    /**
     * Entries 0–2 and 3–5 of bounds are used as the minimum and maximum corners of the fully
     * tipped model. Scaling the offset by angle slides the model so that at angle 1 its footprint
     * is centred and its bottom sits at y 0.
     */
    private static void fall(State renderState, PoseStack pose, AABB ref) {
        float angle = easeIn(renderState.tip);
        float bx = renderState.dir.getStepX() * 0.5F;
        float bz = renderState.dir.getStepZ() * 0.5F;
        float[] bounds = Pose.bounds(pivot(bx, bz, 90.0F, renderState.dir), ref);
        pose.translate(-(bounds[0] + bounds[3]) / 2.0F * angle, -bounds[1] * angle,
                -(bounds[2] + bounds[5]) / 2.0F * angle);
        pose.mulPose(pivot(bx, bz, 90.0F * angle, renderState.dir));
    }

    /**
     * Rotates about a horizontal axis at right angles to direction, through the base edge at (bx +
     * 0.5, 0, bz + 0.5). The final translation to bx also undoes the half-block offset. For EAST,
     * bx is 0.5, the axis is (0, 0, -1) and the edge lies at x = 1.
     */
    static Matrix4f pivot(float bx, float bz, float degrees, Direction direction) {
        return new Matrix4f()
                .translation(bx, 0.0F, bz)
                .rotate(new Quaternionf().rotateAxis((float) Math.toRadians(degrees),
                        direction.getStepZ(), 0.0F, -direction.getStepX()))
                .translate(-bx - 0.5F, 0.0F, -bz - 0.5F);
    }

    /**
     * Maps 0 to 0, 0.5 to 0.4 and 1 to 1, so the fall starts slowly and speeds up.
     */
    private static float easeIn(float tip) {
        return tip * tip * (2.2F - 1.2F * tip);
    }

    public static final class State extends EntityRenderState {
        final BlockModelRenderState model = new BlockModelRenderState();
        BlockState block;
        byte mode;
        float roll;
        float spin;
        float tip;
        /**
         * NaN stands for "not lying"; submit checks it in FLYING mode.
         */
        float achse = Float.NaN;
        float rollLie;
        Direction dir = Direction.NORTH;
        Pose pose = Pose.UPRIGHT;
        int yaw16;
        int legs;
        AABB ref = new AABB(0.0, 0.0, 0.0, 1.0, 1.0, 1.0);
        boolean ready;
    }
}

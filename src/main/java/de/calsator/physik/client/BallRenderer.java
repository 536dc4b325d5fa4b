/*
 * Renders ball entities as their ball block model, rolled around a horizontal axis. Each frame,
 * extractRenderState copies the interpolated roll angle, the roll axis, the radius and the
 * resolved model from the entity into a State. submit then rotates the model about the ball centre
 * and adds the time it took to SwingManager's draw statistics.
 */
package de.calsator.physik.client;

import com.mojang.blaze3d.vertex.PoseStack;

import de.calsator.physik.block.BallBlock;
import de.calsator.physik.entity.BallEntity;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.block.BlockModelRenderState;
import net.minecraft.client.renderer.block.BlockModelResolver;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.AABB;
import de.calsator.neofab.BrueckeKlient;

import org.joml.Quaternionf;

/**
 * Zeichnet den Ball als gerolltes Blockmodell.
 */
public final class BallRenderer extends EntityRenderer<BallEntity, BallRenderer.State> {

    private final BlockModelResolver models;

    public BallRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
        this.models = (BlockModelResolver) BrueckeKlient.blockModelResolver(ctx);
        this.shadowRadius = 0.12f;
    }

    @Override
    public State createRenderState() {
        return new State();
    }

    @Override
    protected AABB getBoundingBoxForCulling(BallEntity e) {
        // Enlarged by half a block, because the one-block model, once rolled, can reach beyond the
        // entity box.
        return e.getBoundingBox().inflate(0.5);
    }

    @Override
    public void extractRenderState(BallEntity entity, State state, float partialTicks) {
        super.extractRenderState(entity, state, partialTicks);
        // Interpolates between the previous and current roll so the rotation stays smooth between
        // ticks.
        state.roll = Mth.lerp(partialTicks, entity.prevRoll, entity.roll);
        state.axisX = (float) entity.rollAxisX;
        state.axisZ = (float) entity.rollAxisZ;
        state.radius = (float) entity.kind().radius;
        this.models.update(state.model, BallBlock.of(entity.kind(), false), SwingManager.CONTEXT);
        // Marks the state as filled; submit draws nothing until this has run.
        state.ready = true;
    }

    @Override
    public void submit(State state, PoseStack pose, SubmitNodeCollector collector, CameraRenderState camera) {
        if (!state.ready) return;
        // Zeichenzeit fuer die Statistik messen.
        long t0 = System.nanoTime();
        pose.pushPose();
        // Pivot sequence: lift to the ball centre, rotate by roll degrees about the axis (axisX,
        // 0, axisZ), then move the model so its point (0.5, radius, 0.5) sits on that centre.
        pose.translate(0f, state.radius, 0f);
        pose.rotate(new Quaternionf().rotateAxis((float) Math.toRadians(state.roll), state.axisX, 0f, state.axisZ));
        pose.translate(-0.5, -state.radius, -0.5);
        BrueckeKlient.submitMultiLayer(state.model, pose, collector, state.lightCoords, OverlayTexture.NO_OVERLAY, 0);
        pose.popPose();
        super.submit(state, pose, collector, camera);
        // The measured time also covers super.submit.
        SwingManager.nanosProps += System.nanoTime() - t0;
        SwingManager.propsDrawn++;
    }

    public static final class State extends EntityRenderState {
        final BlockModelRenderState model = new BlockModelRenderState();
        float roll;
        /**
         * Defaults before extraction: roll about the X axis and a radius of 0.12, the same as the
         * shadow radius.
         */
        float axisX = 1f, axisZ = 0f;
        float radius = 0.12f;
        boolean ready;
    }
}

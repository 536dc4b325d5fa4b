/*
 * Turns NeoForge's AFTER_ENTITIES level stage into a separate bus event. The event carries a fresh
 * pose stack, a SubmitNodeCollector over the shared render buffer source, the camera position and
 * the partial tick. Listeners draw into that collector while the event is posted, and the batch is
 * ended right after, so their geometry is flushed before the stage handler returns. install has to
 * run before any of these events is posted, and repeated calls add no second listener.
 */
package de.calsator.physik.client.port;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Vereinfachter Ersatz für ein Custom-Geometry-Event: wird in RenderLevelStageEvent.Stage
 * AFTER_ENTITIES mit einem SubmitNodeCollector über den Buffer-Source aus Minecraft#renderBuffers()
 * gefeuert; danach wird der Batch abgeschlossen.
 */
public final class SubmitCustomGeometryEvent extends Event {
    private final PoseStack poseStack;
    private final SubmitNodeCollector collector;
    private final LevelRenderState levelRenderState;
    private final float partialTick;

    /**
     * This flag makes install register the stage listener at most once, however often install is
     * called.
     */
    private static boolean installed;

    public SubmitCustomGeometryEvent(PoseStack poseStack, SubmitNodeCollector collector, Vec3 cameraPos, float partialTick) {
        this.poseStack = poseStack;
        this.collector = collector;
        this.levelRenderState = new LevelRenderState(new CameraRenderState(cameraPos));
        this.partialTick = partialTick;
    }

    public PoseStack getPoseStack() { return poseStack; }

    public SubmitNodeCollector getSubmitNodeCollector() { return collector; }

    public LevelRenderState getLevelRenderState() { return levelRenderState; }

    public float getPartialTick() { return partialTick; }

    public static void install() {
        if (installed) return;
        installed = true;
        NeoForge.EVENT_BUS.addListener(SubmitCustomGeometryEvent::stage);
    }

    private static void stage(RenderLevelStageEvent event) {
        // Every other stage returns early, so this event is posted only for AFTER_ENTITIES.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_ENTITIES) return;
        MultiBufferSource.BufferSource buffers = Minecraft.getInstance().renderBuffers().bufferSource();
        // Listeners start from an identity pose rather than from the pose of the stage event.
        PoseStack poseStack = new PoseStack();
        NeoForge.EVENT_BUS.post(new SubmitCustomGeometryEvent(poseStack, new SubmitNodeCollector(buffers),
                event.getCamera().getPosition(), event.getPartialTick().getGameTimeDeltaPartialTick(false)));
        // Ending the batch after the post draws everything the listeners submitted into the shared
        // buffer source. Without this step, their vertices would stay buffered until some later
        // flush.
        buffers.endBatch();
    }

    public static final class LevelRenderState {
        public final CameraRenderState cameraRenderState;

        LevelRenderState(CameraRenderState cameraRenderState) {
            this.cameraRenderState = cameraRenderState;
        }
    }

    public static final class CameraRenderState {
        public final Vec3 pos;

        CameraRenderState(Vec3 pos) {
            this.pos = pos;
        }
    }
}

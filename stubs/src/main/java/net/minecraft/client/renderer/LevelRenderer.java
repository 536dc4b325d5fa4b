// Stand-in for Minecraft: net.minecraft.client.renderer.LevelRenderer (one frame of the level: extracts its render state, then collects what the block entities and Fabric's level render events submit; nothing is drawn).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.fabricmc.fabric.api.client.rendering.v1.BlockEntityRendererRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelExtractionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents;
import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.state.level.LevelRenderState;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.phys.Vec3;

public class LevelRenderer {
    /** Die Renderer der Block-Entities je Typ, gebaut, sobald ein Typ zum ersten Mal im Bild ist. */
    private final Map<BlockEntityType<?>, BlockEntityRenderer<BlockEntity, BlockEntityRenderState>> renderer = new HashMap<>();
    private final BlockEntityRendererProvider.Context kontext = new BlockEntityRendererProvider.Context();
    /** Nimmt, was ein Bild einreicht. */
    private final SubmitNodeStorage auftraege = new SubmitNodeStorage();

    /**
     * Ein Bild der Welt aus der Kamera: erst der Zustand (Kamera, Block-Entities, dann {@code END_EXTRACTION}), dann
     * die Auftraege (Block-Entities, dann {@code COLLECT_SUBMITS}) in einen Sammler; gezeichnet wird nichts.
     */
    public void renderLevel(ClientLevel level, Camera kamera, DeltaTracker zeit) {
        float teil = zeit.getGameTimeDeltaPartialTick(false);
        Vec3 cam = kamera.position();
        LevelRenderState zustand = new LevelRenderState();
        zustand.cameraRenderState.pos = cam;
        zustand.cameraRenderState.cullFrustum = new Frustum();
        List<Object[]> blockEntities = new ArrayList<>();
        // Every block entity of the level is extracted, with no frustum or view-distance test and
        // no crumbling overlay. Minecraft keeps only those in visible sections and within range.
        for (BlockEntity be : level.alleBlockEntities()) {
            var r = renderer(be.getType());
            if (r == null) continue;
            BlockEntityRenderState s = r.createRenderState();
            r.extractRenderState(be, s, teil, cam, null);
            blockEntities.add(new Object[] {r, s});
        }
        LevelExtractionEvents.END_EXTRACTION.invoker().endExtraction(new LevelExtractionEvents.Context(this, zustand, level, kamera, zeit));
        auftraege.clear();
        PoseStack pose = new PoseStack();
        for (Object[] be : blockEntities) {
            @SuppressWarnings("unchecked") var r = (BlockEntityRenderer<BlockEntity, BlockEntityRenderState>) be[0];
            var s = (BlockEntityRenderState) be[1];
            pose.pushPose();
            pose.translate(s.blockPos.getX() - cam.x, s.blockPos.getY() - cam.y, s.blockPos.getZ() - cam.z);
            r.submit(s, pose, auftraege, zustand.cameraRenderState);
            pose.popPose();
        }
        LevelRenderEvents.COLLECT_SUBMITS.invoker().collectSubmits(new LevelRenderEvents.Context(this, zustand, pose, auftraege));
    }

    @SuppressWarnings("unchecked")
    private BlockEntityRenderer<BlockEntity, BlockEntityRenderState> renderer(BlockEntityType<?> typ) {
        // Renderers are built lazily per type on first use here, whereas Minecraft builds them all
        // when resources reload.
        if (!renderer.containsKey(typ)) {
            BlockEntityRendererProvider<?, ?> p = BlockEntityRendererRegistry.alle().get(typ);
            renderer.put(typ, p == null ? null : (BlockEntityRenderer<BlockEntity, BlockEntityRenderState>) p.create(kontext));
        }
        return renderer.get(typ);
    }
}

// Stand-in for Minecraft: net.minecraft.client.renderer.blockentity.BlockEntityRenderer (extracts a block entity's render state, then submits it).
package net.minecraft.client.renderer.blockentity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;

public interface BlockEntityRenderer<T extends BlockEntity, S extends BlockEntityRenderState> {
    S createRenderState();

    /** Grunddaten: Stelle, Zustand und Typ des Block-Entitys. */
    default void extractRenderState(T entity, S state, float partialTicks, Vec3 cameraPosition, ModelFeatureRenderer.CrumblingOverlay crumblingOverlay) {
        // The light coordinates and crumbling overlay are left unset here, whereas Minecraft also
        // fills the light coordinates.
        state.blockPos = entity.getBlockPos();
        state.blockState = entity.getBlockState();
        state.blockEntityType = entity.getType();
    }

    void submit(S state, PoseStack poses, SubmitNodeCollector collector, CameraRenderState camera);
}

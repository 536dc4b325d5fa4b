package de.calsator.neofab.neoforge.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.state.level.BlockOutlineRenderState;
import net.minecraft.client.renderer.state.level.LevelRenderState;

/**
 * Custom renderer for the block outline.
 */
public interface CustomBlockOutlineRenderer {
  /**
   * {@return {@code true} if the custom outline was rendered for this block, or {@code false} to use the default}
   *
   * @param state            All details about the current block outline
   * @param bufferSource     The collector to submit rendering to
   * @param poseStack        The active PoseStack
   * @param levelRenderState The currently active LevelRenderState
   */
  boolean render(BlockOutlineRenderState state, SubmitNodeCollector bufferSource, PoseStack poseStack, LevelRenderState levelRenderState);
}

// Stand-in for Minecraft's render library: com.mojang.renderpearl.api.pipeline.DepthStencilState (depth test and write of a pipeline).
package com.mojang.renderpearl.api.pipeline;

public record DepthStencilState(CompareOp depthTest, boolean writeDepth) {
}

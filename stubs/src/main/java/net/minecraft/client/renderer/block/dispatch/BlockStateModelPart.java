// Stand-in for Minecraft: net.minecraft.client.renderer.block.dispatch.BlockStateModelPart (one part of a block model).
package net.minecraft.client.renderer.block.dispatch;

public interface BlockStateModelPart {
    boolean useAmbientOcclusion();
}

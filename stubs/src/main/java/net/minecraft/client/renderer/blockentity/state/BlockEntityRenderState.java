// Stand-in for Minecraft: net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState (render state of a block entity).
package net.minecraft.client.renderer.blockentity.state;

public class BlockEntityRenderState {
    public net.minecraft.core.BlockPos blockPos = net.minecraft.core.BlockPos.ZERO;
    public net.minecraft.world.level.block.state.BlockState blockState;
    public net.minecraft.world.level.block.entity.BlockEntityType<?> blockEntityType;
    public int lightCoords;
}

// Stand-in for Minecraft: the baked block-state models of the model manager (ModelManager.getBlockStateModelSet()); without graphics every state has an empty model.
package net.minecraft.client.renderer.block;

import java.util.List;
import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.client.renderer.block.dispatch.BlockStateModelPart;
import net.minecraft.client.resources.model.sprite.Material;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

public class BlockStateModelSet {
    private static final BlockStateModel LEER = new BlockStateModel() {
        @Override public void collectParts(RandomSource zufall, List<BlockStateModelPart> teile) {}
        @Override public Material.Baked particleMaterial() { return null; }
        @Override public int materialFlags() { return 0; }
    };

    public BlockStateModel get(BlockState state) { return LEER; }
}

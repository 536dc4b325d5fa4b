// Stand-in for Minecraft: the baked block-state models of the model manager (ModelManager.getBlockStateModelSet()); without graphics plain models without geometry.
package net.minecraft.client.renderer.block;

import java.util.Map;
import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.client.resources.model.ModelBakery;
import net.minecraft.world.level.block.state.BlockState;

public class BlockStateModelSet {
    private volatile Map<BlockState, BlockStateModel> modelle = Map.of();

    /** Das gebackene Modell des Zustands; einer ohne Modell bekommt das schlichte. */
    public BlockStateModel get(BlockState state) { return modelle.getOrDefault(state, ModelBakery.SCHLICHT); }

    /** Der Modell-Manager uebernimmt ein neues Backergebnis. */
    public void uebernehmen(Map<BlockState, BlockStateModel> neu) { modelle = Map.copyOf(neu); }
}

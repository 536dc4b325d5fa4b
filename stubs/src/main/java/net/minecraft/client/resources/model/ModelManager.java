// Stand-in for Minecraft: net.minecraft.client.resources.model.ModelManager (holds the baked models).
package net.minecraft.client.resources.model;

import it.unimi.dsi.fastutil.objects.Object2IntMap;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.block.LoadedBlockModels;
import net.minecraft.client.renderer.texture.SpriteLoader;
import net.minecraft.world.level.block.state.BlockState;

public class ModelManager implements net.fabricmc.fabric.api.client.model.loading.v1.FabricModelManager {
    private final net.minecraft.client.renderer.block.BlockStateModelSet blockStateModels = new net.minecraft.client.renderer.block.BlockStateModelSet();

    public net.minecraft.client.renderer.block.BlockStateModelSet getBlockStateModelSet() { return blockStateModels; }

    /** Laedt und backt die Modelle; ohne Grafik gibt es nichts zu laden. */
    private static CompletableFuture<?> loadModels(SpriteLoader.Preparations bloecke, SpriteLoader.Preparations gegenstaende,
            ModelBakery backstube, LoadedBlockModels blockModelle, Object2IntMap<BlockState> modellNummern,
            EntityModelSet wesenModelle, Executor ausfuehrer) {
        return CompletableFuture.completedFuture(null);
    }

    private void apply() {
    }
}

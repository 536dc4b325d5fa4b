// Stand-in for Minecraft: net.minecraft.client.resources.model.ModelBakery (bakes all models).
package net.minecraft.client.resources.model;

import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.client.renderer.item.ItemModel;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.state.BlockState;

public class ModelBakery {
    /** Ohne Grafik: ein leeres Ergebnis. */
    public CompletableFuture<BakingResult> bakeModels(Executor ausfuehrer) {
        return CompletableFuture.completedFuture(new BakingResult(null, Map.of(), Map.of(), Map.of()));
    }

    public record BakingResult(Object missingModels, Map<BlockState, BlockStateModel> blockStateModels,
            Map<Identifier, ItemModel> itemStackModels, Map<Identifier, Object> itemProperties)
            implements net.fabricmc.fabric.impl.client.model.loading.BakedModelsHooks {
    }
}

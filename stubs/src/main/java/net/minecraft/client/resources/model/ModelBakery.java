// Stand-in for Minecraft: net.minecraft.client.resources.model.ModelBakery (bakes all models; without graphics one plain model per block state, and the item models read from the resources).
package net.minecraft.client.resources.model;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.client.renderer.block.dispatch.BlockStateModelPart;
import net.minecraft.client.renderer.item.ItemModel;
import net.minecraft.client.resources.model.sprite.Material;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class ModelBakery {
    /** Ein gebackenes Modell ohne Geometrie. */
    public static final BlockStateModel SCHLICHT = new BlockStateModel() {
        @Override public void collectParts(RandomSource zufall, List<BlockStateModelPart> teile) {}
        @Override public Material.Baked particleMaterial() { return null; }
        @Override public int materialFlags() { return 0; }
    };

    /** Die gelesenen Modelle der Gegenstaende, je Id. */
    private final Map<Identifier, ItemModel.Unbaked> gegenstaende;

    public ModelBakery(Map<Identifier, ItemModel.Unbaked> gegenstaende) { this.gegenstaende = gegenstaende; }

    /** Ohne Grafik: jeder Zustand jedes registrierten Blocks bekommt das schlichte Modell; die Gegenstaende backen ihr Modell. */
    public CompletableFuture<BakingResult> bakeModels(Executor ausfuehrer) {
        Map<BlockState, BlockStateModel> zustaende = new HashMap<>();
        // Every state gets the same empty model; Minecraft bakes each from its block model
        // definition.
        for (Block b : BuiltInRegistries.BLOCK) for (BlockState s : b.getStateDefinition().getPossibleStates()) zustaende.put(s, SCHLICHT);
        Map<Identifier, ItemModel> modelle = new HashMap<>();
        gegenstaende.forEach((id, m) -> modelle.put(id, m.bake(new ItemModel.BakingContext())));
        // Done on the calling thread with the executor ignored and item properties left empty,
        // unlike Minecraft's asynchronous bake.
        return CompletableFuture.completedFuture(new BakingResult(SCHLICHT, zustaende, modelle, Map.of()));
    }

    public record BakingResult(Object missingModels, Map<BlockState, BlockStateModel> blockStateModels,
            Map<Identifier, ItemModel> itemStackModels, Map<Identifier, Object> itemProperties)
            implements net.fabricmc.fabric.impl.client.model.loading.BakedModelsHooks {
    }
}

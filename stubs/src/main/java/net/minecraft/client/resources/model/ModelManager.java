// Stand-in for Minecraft: net.minecraft.client.resources.model.ModelManager (bakes the models when the client loads its resources and holds them).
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
    /** Das Ergebnis des letzten Backens, bis {@link #apply} es uebernimmt. */
    private ModelBakery.BakingResult gebacken;

    public net.minecraft.client.renderer.block.BlockStateModelSet getBlockStateModelSet() { return blockStateModels; }

    /** Beim Laden der Ressourcen: backen, dann uebernehmen (ohne Grafik ohne Atlanten und Dateien, auf dem rufenden Faden). */
    public void reload() {
        gebacken = (ModelBakery.BakingResult) loadModels(null, null, new ModelBakery(), null, null, null, Runnable::run).join();
        apply();
    }

    /** Laedt und backt die Modelle; ohne Grafik gibt es nichts zu laden, gebacken wird trotzdem. */
    private static CompletableFuture<?> loadModels(SpriteLoader.Preparations bloecke, SpriteLoader.Preparations gegenstaende,
            ModelBakery backstube, LoadedBlockModels blockModelle, Object2IntMap<BlockState> modellNummern,
            EntityModelSet wesenModelle, Executor ausfuehrer) {
        return backstube.bakeModels(ausfuehrer);
    }

    private void apply() {
        blockStateModels.uebernehmen(gebacken.blockStateModels());
    }
}

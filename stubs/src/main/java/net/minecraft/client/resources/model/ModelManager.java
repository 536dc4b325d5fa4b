// Stand-in for Minecraft: net.minecraft.client.resources.model.ModelManager (bakes the models when the client loads its resources, with the item models read from there, and holds them).
package net.minecraft.client.resources.model;

import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;
import it.unimi.dsi.fastutil.objects.Object2IntMap;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.block.LoadedBlockModels;
import net.minecraft.client.renderer.item.ItemModel;
import net.minecraft.client.renderer.item.ItemModels;
import net.minecraft.client.renderer.texture.SpriteLoader;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.level.block.state.BlockState;

public class ModelManager implements net.fabricmc.fabric.api.client.model.loading.v1.FabricModelManager {
    private final net.minecraft.client.renderer.block.BlockStateModelSet blockStateModels = new net.minecraft.client.renderer.block.BlockStateModelSet();
    /** Das Ergebnis des letzten Backens, bis {@link #apply} es uebernimmt. */
    private ModelBakery.BakingResult gebacken;

    /** Die gebackenen Modelle der Gegenstaende je Id. */
    private Map<Identifier, ItemModel> gegenstaende = Map.of();

    public net.minecraft.client.renderer.block.BlockStateModelSet getBlockStateModelSet() { return blockStateModels; }

    /** Das Modell der Id; ohne eines das fehlende, das nichts zeigt. */
    public ItemModel getItemModel(Identifier id) { return gegenstaende.getOrDefault(id, FEHLT); }

    private static final ItemModel FEHLT = (state, stack, resolver, context, level, owner, seed) -> {};

    /**
     * Beim Laden der Ressourcen: die Modelle der Gegenstaende lesen ({@code items/<name>.json}, ihr Feld {@code model}
     * nach seinem Typ), backen, dann uebernehmen (ohne Grafik ohne Atlanten, auf dem rufenden Faden).
     */
    public void reload(ResourceManager ressourcen) {
        Map<Identifier, ItemModel.Unbaked> gelesen = new HashMap<>();
        ressourcen.listResources("items", id -> id.getPath().endsWith(".json")).forEach((datei, r) -> {
            try (Reader ein = r.openAsReader()) {
                String pfad = datei.getPath();
                // Only the model field is read; the other properties of Minecraft's client item
                // definition are ignored.
                gelesen.put(datei.withPath(pfad.substring("items/".length(), pfad.length() - ".json".length())),
                        ItemModels.CODEC.parse(JsonOps.INSTANCE, JsonParser.parseReader(ein).getAsJsonObject().get("model")).getOrThrow());
            } catch (Exception e) {
                System.err.println("Gegenstandsmodell " + datei + " nicht lesbar: " + e);
            }
        });
        // Runs the whole load on the calling thread and blocks on join, unlike Minecraft, which
        // prepares models off the main thread during the reload.
        gebacken = (ModelBakery.BakingResult) loadModels(null, null, new ModelBakery(gelesen), null, null, null, Runnable::run).join();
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
        gegenstaende = Map.copyOf(gebacken.itemStackModels());
    }
}

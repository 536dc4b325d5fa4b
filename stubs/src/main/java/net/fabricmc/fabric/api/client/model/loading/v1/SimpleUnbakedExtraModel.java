// Stand-in for Fabric API: net.fabricmc.fabric.api.client.model.loading.v1.SimpleUnbakedExtraModel.
package net.fabricmc.fabric.api.client.model.loading.v1;

import java.util.List;
import java.util.function.BiFunction;
import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.client.renderer.block.dispatch.BlockStateModelPart;
import net.minecraft.client.renderer.block.dispatch.ModelState;
import net.minecraft.client.resources.model.ModelBaker;
import net.minecraft.client.resources.model.ResolvedModel;
import net.minecraft.client.resources.model.sprite.Material;
import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;

/** Ein Zusatzmodell aus einem Modell-Namen und einer Back-Funktion, die das aufgeloeste Modell bekommt. */
public final class SimpleUnbakedExtraModel<T> implements UnbakedExtraModel<T> {
    private final Identifier id;
    private final BiFunction<ResolvedModel, ModelBaker, T> bakingFunction;

    public SimpleUnbakedExtraModel(Identifier id, BiFunction<ResolvedModel, ModelBaker, T> bakingFunction) {
        this.id = id;
        this.bakingFunction = bakingFunction;
    }

    /** Das Modell id als Blockzustands-Modell. */
    public static SimpleUnbakedExtraModel<BlockStateModel> blockStateModel(Identifier id) {
        // The baking function ignores both the resolved model and the baker and always yields an
        // empty model with no parts, unlike Fabric API, which bakes the named model's geometry.
        return new SimpleUnbakedExtraModel<>(id, (aufgeloest, baker) -> new Geometrielos());
    }

    /** Wie oben, mit Drehung/Transformation (ohne Geometrie ohne Wirkung). */
    public static SimpleUnbakedExtraModel<BlockStateModel> blockStateModel(Identifier id, ModelState state) {
        // The ModelState argument is ignored here, whereas Fabric API applies it to the baked
        // geometry.
        return new SimpleUnbakedExtraModel<>(id, (aufgeloest, baker) -> new Geometrielos());
    }

    public Identifier id() {
        return id;
    }

    @Override
    public void resolveDependencies(Resolver resolver) {
        resolver.markDependency(id);
    }

    @Override
    public T bake(ModelBaker baker) {
        return bakingFunction.apply(baker.getModel(id), baker);
    }

    /** Blockzustands-Modell ohne Geometrie (gezeichnet wird nichts): es hat keine Teile. */
    private record Geometrielos() implements BlockStateModel {
        @Override
        public void collectParts(RandomSource zufall, List<BlockStateModelPart> teile) {
        }

        @Override
        public Material.Baked particleMaterial() {
            return null;
        }

        @Override
        public int materialFlags() {
            return 0;
        }
    }
}

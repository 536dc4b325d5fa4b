/*
 * Lets a Fabric UnbakedExtraModel be used as an UnbakedStandaloneModel by forwarding fabric(),
 * bake and resolveDependencies to the wrapped model. The static simpleModelWrapper factories build
 * a block-state model from an identifier, optionally with a ModelState. They also flatten the
 * baked result to a single BlockStateModelPart.
 */
package de.calsator.neofab.neoforge.client.model.standalone;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;

import net.fabricmc.fabric.api.client.model.loading.v1.SimpleUnbakedExtraModel;
import net.fabricmc.fabric.api.client.model.loading.v1.UnbakedExtraModel;
import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.client.renderer.block.dispatch.BlockStateModelPart;
import net.minecraft.client.renderer.block.dispatch.ModelState;
import net.minecraft.client.resources.model.ModelBaker;
import net.minecraft.client.resources.model.ModelDebugName;
import net.minecraft.client.resources.model.ResolvableModel;
import net.minecraft.client.resources.model.ResolvedModel;
import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;

/**
 * A {@link UnbakedStandaloneModel}, which is built from an {@link Identifier} and a baking function.
 *
 * @param <T> The type of the model.
 *
 * @see SimpleUnbakedExtraModel
 */
@SuppressWarnings("removal")
public final class SimpleUnbakedStandaloneModel<T> implements UnbakedStandaloneModel<T> {
    /**
     * The wrapped Fabric model that every call in this class forwards to; it is set once in the
     * constructor.
     */
    private final UnbakedExtraModel<T> fabric;

    private SimpleUnbakedStandaloneModel(UnbakedExtraModel<T> fabric) {
        this.fabric = fabric;
    }

    public SimpleUnbakedStandaloneModel(Identifier id, BiFunction<ResolvedModel, ModelBaker, T> bakingFunction) {
        // Delegates to SimpleUnbakedExtraModel, which holds the id and the baking function.
        this(new SimpleUnbakedExtraModel<>(id, bakingFunction));
    }

    @Override
    public UnbakedExtraModel<T> fabric() {
        return fabric;
    }

    @Override
    public T bake(ModelBaker baker, ModelDebugName debugName) {
        // The debug name is not passed on, because the wrapped model bakes from the baker alone.
        return fabric.bake(baker);
    }

    @Override
    public void resolveDependencies(Resolver resolver) {
        fabric.resolveDependencies(resolver);
    }

    public static SimpleUnbakedStandaloneModel<BlockStateModelPart> simpleModelWrapper(Identifier id) {
        // A null ModelState takes the branch below that builds the block-state model without an
        // applied state.
        return simpleModelWrapper(id, null);
    }

    /**
     * Creates an {@link UnbakedExtraModel} which wraps a non-extra model with an optional {@link ModelState}.
     */
    public static SimpleUnbakedStandaloneModel<BlockStateModelPart> simpleModelWrapper(Identifier id, ModelState appliedModelState) {
        var simpleModel = appliedModelState == null
                ? SimpleUnbakedExtraModel.blockStateModel(id)
                : SimpleUnbakedExtraModel.blockStateModel(id, appliedModelState);

        // We flatten the baked model to its first part.
        return new SimpleUnbakedStandaloneModel<>(new UnbakedExtraModel<BlockStateModelPart>() {
            @Override
            public void resolveDependencies(Resolver resolver) {
                simpleModel.resolveDependencies(resolver);
            }

            @Override
            public BlockStateModelPart bake(ModelBaker baker) {
                BlockStateModel part = simpleModel.bake(baker);

                // Fixed seed so the chosen part is always the same
                var modelParts = new ArrayList<BlockStateModelPart>();
                // A fresh RandomSource is created on each bake, so the chosen part does not depend
                // on any shared random state.
                part.collectParts(RandomSource.create(42), modelParts);

                // An empty part list falls back to the baker's missing block part, since getFirst
                // would throw on an empty list; with parts [A, B] the result is A.
                return modelParts.isEmpty() ? baker.missingBlockModelPart() : modelParts.getFirst();
            }
        });
    }
}

// Stand-in for Minecraft: net.minecraft.client.resources.model.ModelBaker (bakes models).
package net.minecraft.client.resources.model;

import net.minecraft.client.renderer.block.dispatch.BlockStateModelPart;
import net.minecraft.resources.Identifier;

public interface ModelBaker {
    BlockStateModelPart missingBlockModelPart();

    ResolvedModel getModel(Identifier id);

    /** Teilt gleiche Vektoren. */
    interface Interner {
    }
}

// Stand-in for Minecraft: net.minecraft.client.renderer.block.dispatch.BlockStateModel (baked model of a block state).
package net.minecraft.client.renderer.block.dispatch;

import java.util.List;
import net.minecraft.client.resources.model.sprite.Material;
import net.minecraft.util.RandomSource;

public interface BlockStateModel {
    void collectParts(RandomSource zufall, List<BlockStateModelPart> teile);

    Material.Baked particleMaterial();

    int materialFlags();
}

/*
 * Decides on the client whether the block at a position can be pushed.
 */
package de.calsator.physik.client;

import de.calsator.physik.block.FallenBlock;
import de.calsator.physik.core.PhysikRules;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

final class FurnitureInfo {
    private FurnitureInfo() {
    }

    static boolean pushable(ClientLevel level, BlockPos pos) {
        if (level == null) return false;
        BlockState state = level.getBlockState(pos);
        // Fallen blocks are accepted before the block-entity check, so they pass even though other
        // blocks with block entities never do.
        if (state.getBlock() instanceof FallenBlock) return true;
        if (state.hasBlockEntity()) return false;
        if (PhysikRules.pushClass(state) != null) return true;
        PhysikRules.ThrowClass throwClass = PhysikRules.throwClass(state);
        // Without a push class, only throwable blocks whose weight is not LIGHT qualify; no throw
        // class means false.
        return throwClass != null && throwClass.weight() != PhysikRules.Weight.LIGHT;
    }
}

/*
 * Runs the removal step for a block that is being replaced by a different block: it looks up the
 * block entity at the position and picks a branch by its type. The four mod block entities run
 * their preRemoveSideEffects, and the freezer and any other Container spill their inventory into
 * the world. It must run while the old block entity is still in the level, since a null lookup
 * fails every instanceof check and nothing happens.
 */
package de.calsator.butcher.block;

import de.calsator.butcher.block.entity.ButcherDisplayBlockEntity;
import de.calsator.butcher.block.entity.FreezerBlockEntity;
import de.calsator.butcher.block.entity.PestleMortarBlockEntity;
import de.calsator.butcher.block.entity.SkinRackBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Container;
import net.minecraft.world.Containers;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Runs the block entities' side effects before their block is removed, and drops container contents.
 */
public final class BlockEntityRemoval1211 {
	private BlockEntityRemoval1211() {}

	public static void beforeRemove(BlockState state, Level level, BlockPos pos, BlockState newState) {
		if (state.is(newState.getBlock())) return; // same block: only a state change, not a removal.

		BlockEntity blockEntity = level.getBlockEntity(pos);

		// The freezer runs its side effects first and then drops its contents, and the early
		// return keeps the generic Container branch below from dropping them a second time.
		if (blockEntity instanceof FreezerBlockEntity freezer) {
			freezer.preRemoveSideEffects(pos, state);
			Containers.dropContents(level, pos, freezer);
			return;
		}

		// The display, mortar and rack branches return after their side effects and make no
		// dropContents call here.
		if (blockEntity instanceof ButcherDisplayBlockEntity butcher) {
			butcher.preRemoveSideEffects(pos, state);
			return;
		}

		if (blockEntity instanceof PestleMortarBlockEntity mortar) {
			mortar.preRemoveSideEffects(pos, state);
			return;
		}

		if (blockEntity instanceof SkinRackBlockEntity rack) {
			rack.preRemoveSideEffects(pos, state);
			return;
		}

		// Fallback for any other block entity that implements Container.
		if (blockEntity instanceof Container container) {
			Containers.dropContents(level, pos, container);
		}
	}
}

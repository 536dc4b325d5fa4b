/*
 * Exposes the protected placement-state lookup of BlockItem as a callable invoker, so other code
 * can compute the block state an item would place.
 */
package de.calsator.platzieren.mixin;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(BlockItem.class)
public interface BlockItemInvoker {

    @Invoker("getPlacementState")
    BlockState b7Platz$placementState(BlockPlaceContext context);
}

// Stand-in for DTCDecor: de.morau.dtcdecor.furniture.FurnitureBlockEntity (a furniture block entity).
package de.morau.dtcdecor.furniture;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class FurnitureBlockEntity extends BlockEntity {
    public FurnitureBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) { super(type, pos, state); }
}

// Stand-in for DTCRuinwerk: de.morau.dtcruinwerk.motion.MotionBlockEntity (a moving ruin part's block entity).
package de.morau.dtcruinwerk.motion;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class MotionBlockEntity extends BlockEntity {
    public MotionBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) { super(type, pos, state); }
}

// Stand-in for b7-deko: de.calsator.deko.bunker.BunkerDoorBlock (bunker and roller doors of several cells).
package de.calsator.deko.bunker;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;

public class BunkerDoorBlock extends Block {
    public static final EnumProperty<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;

    public BunkerDoorBlock(Properties properties) { super(properties); }

    public enum Kind {
        BUNKER, ROLLER;
        public boolean isRoller() { return this == ROLLER; }
    }

    public Kind kind() { return Kind.BUNKER; }
    public BlockPos masterPos(BlockPos pos, BlockState state) { return pos; }
    public void setOpenState(Level level, BlockPos master, Direction facing, boolean open) {}
}

// Stand-in for b7-deko: de.calsator.deko.bunker.BunkerDoorBlock (bunker and roller doors; here of one cell, the cell is its own master).
package de.calsator.deko.bunker;

import de.calsator.fremd.Fremd;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;

public class BunkerDoorBlock extends Block implements EntityBlock {
    public static final EnumProperty<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;

    private final Kind kind;

    public BunkerDoorBlock(Properties properties) { this(properties, Kind.BUNKER); }

    public BunkerDoorBlock(Properties properties, Kind kind) {
        super(properties);
        this.kind = kind;
    }

    public enum Kind {
        BUNKER, ROLLER;
        public boolean isRoller() { return this == ROLLER; }
    }

    public Kind kind() { return kind; }
    public BlockPos masterPos(BlockPos pos, BlockState state) { return pos; }

    /** Setzt das Tor am Master auf offen oder zu. */
    public void setOpenState(Level level, BlockPos master, Direction facing, boolean open) {
        if (level.getBlockEntity(master) instanceof BunkerDoorBlockEntity be) be.offen(open);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { builder.add(FACING); }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext ctx) {
        return defaultBlockState().setValue(FACING, ctx.getHorizontalDirection().getOpposite());
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new BunkerDoorBlockEntity(Fremd.TOR_ART, pos, state);
    }
}

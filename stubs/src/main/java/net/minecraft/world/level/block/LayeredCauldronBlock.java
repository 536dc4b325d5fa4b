// Stand-in for Minecraft: net.minecraft.world.level.block.LayeredCauldronBlock (a cauldron holding 1..3 levels of a liquid).
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class LayeredCauldronBlock extends Block {
    public static final IntegerProperty LEVEL = IntegerProperty.create("level", 1, 3);

    /**
     * The constructor takes only properties; Minecraft's cauldron also takes a precipitation kind
     * and an interaction map.
     */
    public LayeredCauldronBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(LEVEL, 1));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { builder.add(LEVEL); }

    /** Nimmt eine Stufe; die letzte hinterlaesst einen leeren Kessel . */
    public static void lowerFillLevel(BlockState state, Level level, BlockPos pos) {
        int stufe = state.getValue(LEVEL) - 1;
        // Only the block is set; Minecraft also sends a BLOCK_CHANGE game event here.
        level.setBlockAndUpdate(pos, stufe == 0 ? Blocks.CAULDRON.defaultBlockState() : state.setValue(LEVEL, stufe));
    }
}

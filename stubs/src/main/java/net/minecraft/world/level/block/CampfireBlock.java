// Stand-in for Minecraft: net.minecraft.world.level.block.CampfireBlock (a campfire that may be lit).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

public class CampfireBlock extends Block {
    public static final BooleanProperty LIT = BlockStateProperties.LIT;

    public CampfireBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // Only LIT; Minecraft's campfire also has SIGNAL_FIRE, WATERLOGGED, FACING and a block
        // entity.
        registerDefaultState(stateDefinition.any().setValue(LIT, true));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { builder.add(LIT); }
}

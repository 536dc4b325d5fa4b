/*
 * Plain block with an ART state from 0 to 15 and no behaviour of its own; new blocks start at 0.
 */
package de.calsator.behelf.block;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

/** Einfacher Block mit einem {@code art}-Merkmal von 0 bis 15. */
public class RestBlock extends Block {

    /**
     * Sixteen values, 0 through 15, all declared in createBlockStateDefinition.
     */
    public static final IntegerProperty ART = IntegerProperty.create("art", 0, 15);

    public RestBlock(Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(ART, 0));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(ART);
    }
}

// Stand-in for b7-deko: a piece of furniture (also the frame of b7-world's rides) that faces the player who sets it (its model lies under assets/b7_deko).
package de.calsator.deko.moebel;

import com.mojang.serialization.MapCodec;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;

public class MoebelBlock extends HorizontalDirectionalBlock {
    public MoebelBlock(Properties p) { super(p); }

    @Override protected MapCodec<MoebelBlock> codec() { return simpleCodec(MoebelBlock::new); }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> b) { b.add(FACING); }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext ctx) {
        return defaultBlockState().setValue(FACING, ctx.getHorizontalDirection().getOpposite());
    }
}

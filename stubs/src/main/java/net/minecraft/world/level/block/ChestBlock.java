// Stand-in for Minecraft: net.minecraft.world.level.block.ChestBlock (a single chest; a right click opens its menu).
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Right clicks open only this block's own chest menu; unlike Minecraft, there are no double
 * chests, no facing and no waterlogging here.
 */
public class ChestBlock extends BaseEntityBlock {
    public ChestBlock(BlockBehaviour.Properties properties) { super(properties); }

    @Override protected MapCodec<ChestBlock> codec() { return simpleCodec(ChestBlock::new); }

    @Override public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return new ChestBlockEntity(pos, state); }

    @Override protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (!level.isClientSide() && level.getBlockEntity(pos) instanceof ChestBlockEntity kiste) player.openMenu(kiste);
        return InteractionResult.SUCCESS;
    }
}

// Stand-in for Minecraft: net.minecraft.world.item.BlockItem (an item that places its block).
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Item.Properties properties) {
        super(properties);
        this.block = block;
        BY_BLOCK.put(block, this);
    }

    public Block getBlock() { return block; }

    /** Setzt den Block an die angeklickte Seite (ohne Platzierungsregeln). */
    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        if (!level.getBlockState(pos).isAir()) pos = pos.relative(context.getClickedFace());
        if (!level.getBlockState(pos).isAir()) return InteractionResult.FAIL;
        BlockState state = getPlacementState(context);
        if (state == null || !level.setBlock(pos, state, 3)) return InteractionResult.FAIL;
        if (context.getPlayer() == null || !context.getPlayer().getAbilities().instabuild)
            context.getItemInHand().shrink(1);
        return InteractionResult.SUCCESS;
    }

    protected BlockState getPlacementState(UseOnContext context) {
        return block.defaultBlockState();
    }
}

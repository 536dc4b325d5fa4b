// Stand-in for Minecraft: net.minecraft.world.item.BoneMealItem (bone meal that makes crops grow).
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.state.BlockState;

public class BoneMealItem extends Item {
    public BoneMealItem(Item.Properties properties) { super(properties); }

    /** Laesst eine Feldfrucht an der Stelle eine Stufe wachsen und verbraucht ein Mehl; auf anderem false. */
    public static boolean growCrop(ItemStack stack, Level level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        if (!(state.getBlock() instanceof CropBlock crop) || crop.isMaxAge(state)) return false;
        if (!level.isClientSide()) {
            // Adds exactly one age step, while Minecraft's bone meal adds a random two to five
            // stages to a crop.
            level.setBlock(pos, state.setValue(CropBlock.AGE, state.getValue(CropBlock.AGE) + 1), Block.UPDATE_CLIENTS);
            stack.shrink(1);
        }
        return true;
    }
}

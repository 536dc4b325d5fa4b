/*
 * Stores one ItemStack and a grind counter for the pestle and mortar. setItem places an item and
 * restarts the count, and grind adds one motion and returns the new count, so the caller can
 * decide when to produce output.
 */
package de.calsator.butcher.block.entity;

import de.calsator.butcher.core.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/** Mörser: holds one item at a time and counts grinds toward output. */
public class PestleMortarBlockEntity extends BlockEntity {

    private ItemStack item = ItemStack.EMPTY;
    private int grinds;

    public PestleMortarBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.PESTLE_AND_MORTAR.get(), pos, state);
    }

    public ItemStack item() {
        return item;
    }

    public void setItem(ItemStack item) {
        this.item = item;
        // A new item always starts from zero grinds.
        this.grinds = 0;
        setChanged();
    }

    /** Returns the new grind count after one grinding motion. */
    public int grind() {
        // Increments before returning, so the first call after setItem returns 1.
        grinds++;
        setChanged();
        return grinds;
    }

    @Override
    public void preRemoveSideEffects(BlockPos pos, BlockState state) {
        if (level != null && !item.isEmpty()) {
            // When the block is removed, the held item drops at its position instead of vanishing.
            Block.popResource(level, pos, item);
        }
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        // An empty item writes no Item key; loading then falls back to EMPTY.
        if (!item.isEmpty()) {
            output.store("Item", ItemStack.CODEC, item);
        }
        output.putInt("Grinds", grinds);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        item = input.read("Item", ItemStack.CODEC).orElse(ItemStack.EMPTY);
        grinds = input.getIntOr("Grinds", 0);
    }
}

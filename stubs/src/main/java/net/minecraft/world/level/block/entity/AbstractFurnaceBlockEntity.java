// Stand-in for Minecraft: net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity (a furnace's three slots; smelting is not modelled).
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.state.BlockState;

/**
 * It extends BlockEntity directly, so unlike Minecraft's furnace entity it has no menu or name,
 * and the recipe type is ignored.
 */
public abstract class AbstractFurnaceBlockEntity extends BlockEntity implements Container {
    public static final int SLOT_INPUT = 0, SLOT_FUEL = 1, SLOT_RESULT = 2;
    private final ItemStack[] items = {ItemStack.EMPTY, ItemStack.EMPTY, ItemStack.EMPTY};

    protected AbstractFurnaceBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state, RecipeType<?> recipeType) {
        super(type, pos, state);
    }

    @Override public int getContainerSize() { return items.length; }
    @Override public ItemStack getItem(int slot) { return items[slot]; }

    /** Legt den Stapel in den Platz (gekuerzt auf die Stapelgroesse). */
    @Override
    public void setItem(int slot, ItemStack stack) {
        items[slot] = stack;
        if (stack.getCount() > getMaxStackSize()) stack.setCount(getMaxStackSize());
        setChanged();
    }

    @Override public void setChanged() { super.setChanged(); }
}

/*
 * Keeps six item places in a fixed list, filled by add and emptied by takeLast, so the display
 * works like a stack: an item goes to the lowest free index, and a removal takes the highest
 * filled one. Each change marks the block entity dirty and sends a block update, and the update
 * packet carries the saved items so the client copy matches the server. Saving and loading run
 * through ContainerHelper over the same list, and breaking the block drops everything on it.
 */
package de.calsator.butcher.block.entity;

import de.calsator.butcher.core.ModBlockEntities;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.Containers;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * The items on a butcher display: two rows of three, one item per place, drawn by
 * ButcherDisplayRenderer. Every change is sent to the clients.
 */
public class ButcherDisplayBlockEntity extends BlockEntity {

    /**
     * Every loop below is bounded by SIZE, and the list is created with exactly this many places.
     */
    public static final int SIZE = 6;

    /**
     * Final and fixed in length; only its entries are replaced.
     */
    private final NonNullList<ItemStack> items = NonNullList.withSize(SIZE, ItemStack.EMPTY);

    public ButcherDisplayBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.BUTCHER_DISPLAY.get(), pos, state);
    }

    /** The places in order; empty places hold ItemStack.EMPTY. Callers only read it. */
    public List<ItemStack> items() {
        // Returns the live list, not a copy, so a caller writing to it would skip changed() and
        // the client sync.
        return items;
    }

    /** Puts one of the given item on the first free place; false when the display is full. */
    public boolean add(ItemStack stack) {
        for (int i = 0; i < SIZE; i++) {
            if (items.get(i).isEmpty()) {
                // Stores a one-item copy and leaves the caller's stack alone; from a stack of
                // five, the five stay with the caller, who must take one off.
                items.set(i, stack.copyWithCount(1));
                changed();
                return true;
            }
        }
        return false;
    }

    /** Takes the most recently filled place (the last non-empty one); EMPTY when there is none. */
    public ItemStack takeLast() {
        // Scans from the end, for example with places 0 to 2 filled it takes place 2, and the next
        // add fills place 2 again.
        for (int i = SIZE - 1; i >= 0; i--) {
            if (!items.get(i).isEmpty()) {
                // The stored stack itself is returned, not a copy, since its place is emptied at
                // once.
                ItemStack out = items.get(i);
                items.set(i, ItemStack.EMPTY);
                changed();
                return out;
            }
        }
        return ItemStack.EMPTY;
    }

    private void changed() {
        setChanged();
        if (level != null) {
            // Old and new state are the same because only block entity data changed; the update
            // makes the server send getUpdatePacket to clients.
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
    }

    @Override
    public void preRemoveSideEffects(BlockPos pos, BlockState state) {
        // Breaking the display drops what is on it.
        if (level != null) {
            // Without a level there is nowhere to drop to, so nothing happens.
            Containers.dropContents(level, pos, items);
        }
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        ContainerHelper.saveAllItems(output, items);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // Cleared first, so places missing from the data (an emptied display) end up empty.
        for (int i = 0; i < SIZE; i++) items.set(i, ItemStack.EMPTY);
        ContainerHelper.loadAllItems(input, items);
    }

    @Override
    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        // create(this) builds the packet from getUpdateTag below.
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // The client needs exactly what is saved: the items.
        return saveCustomOnly(registries);
    }
}

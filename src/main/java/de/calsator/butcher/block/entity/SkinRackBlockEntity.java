/*
 * Keeps the skin stack on a skin rack and counts cure ticks on the server tick while the block
 * state's STAGE is SALTED. When the count reaches the configured seconds times 20, it switches
 * STAGE to LEATHER, and from then on the tick does nothing. On removal it drops leather or the
 * stored skin, depending on that stage.
 */
package de.calsator.butcher.block.entity;

import de.calsator.butcher.B7Config;
import de.calsator.butcher.block.SkinRackBlock;
import de.calsator.butcher.core.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/** The skin rack's soul: counts cure ticks of a salted skin; the rack
 * turns to leather when curing is done. */
public class SkinRackBlockEntity extends BlockEntity {

    private ItemStack skin = ItemStack.EMPTY;
    private int curing;

    public SkinRackBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.SKIN_RACK.get(), pos, state);
    }

    public ItemStack skin() {
        return skin;
    }

    public void setSkin(ItemStack skin) {
        this.skin = skin;
        // Placing a skin always restarts curing from zero.
        this.curing = 0;
        setChanged();
    }

    @Override
    public void preRemoveSideEffects(BlockPos pos, BlockState state) {
        if (level != null && !skin.isEmpty()) {
            // At LEATHER a single plain leather drops instead of the stored skin; at any other
            // stage the skin itself comes back.
            Block.popResource(level, pos, state.getValue(SkinRackBlock.STAGE) == SkinRackBlock.Stage.LEATHER
                    ? new ItemStack(Items.LEATHER) : skin);
        }
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, SkinRackBlockEntity be) {
        // Only the SALTED stage cures; other stages leave the counter untouched.
        if (state.getValue(SkinRackBlock.STAGE) != SkinRackBlock.Stage.SALTED) {
            return;
        }
        be.curing++;
        // 1800 ticks (90 seconds at 20 ticks per second) is used when reading the config throws; a
        // setting of 60 seconds gives 1200.
        int target = 1800;
        try {
            target = B7Config.SKIN_CURE_SECONDS.get() * 20;
        } catch (Exception ignored) {
            // config not available; default applies
        }
        if (be.curing >= target) {
            // Resets to 0 on finishing; 0 is a multiple of 100, so the check below marks the
            // entity dirty right after the stage change.
            be.curing = 0;
            level.setBlock(pos, state.setValue(SkinRackBlock.STAGE, SkinRackBlock.Stage.LEATHER), Block.UPDATE_ALL);
        }
        // Progress is only marked dirty every 100 ticks, so up to 99 ticks of curing may not reach
        // the saved data.
        if (be.curing % 100 == 0) {
            be.setChanged();
        }
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        if (!skin.isEmpty()) {
            output.store("Skin", ItemStack.CODEC, skin);
        }
        output.putInt("Curing", curing);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // A missing Skin key loads as EMPTY, matching saveAdditional, which skips the key for an
        // empty skin.
        skin = input.read("Skin", ItemStack.CODEC).orElse(ItemStack.EMPTY);
        curing = input.getIntOr("Curing", 0);
    }
}

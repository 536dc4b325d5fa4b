/*
 * Describes what a broken block drops in a ServerLevel: its position, its state, an optional block
 * entity, the list of ItemEntity drops, the breaking entity and the tool. Listeners work on the
 * drops list itself, and the event can be cancelled through ICancellableEvent.
 */
package de.calsator.neofab.neoforge.event.level;

import de.calsator.neofab.bus.api.ICancellableEvent;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Ein abgebauter Block lässt seine Drops fallen. Die Liste ist veränderbar; abgebrochen fällt nichts.
 */
public class BlockDropsEvent extends LevelEvent implements ICancellableEvent
{
    private final BlockPos pos;
    private final BlockState state;
    private final BlockEntity blockEntity;
    /**
     * Stored by reference, so edits made through getDrops change the list the caller passed in.
     */
    private final List<ItemEntity> drops;
    private final Entity breaker;
    private final ItemStack tool;

    public BlockDropsEvent(ServerLevel level, BlockPos pos, BlockState state, BlockEntity blockEntity,
                           List<ItemEntity> drops, Entity breaker, ItemStack tool)
    {
        super(level);
        this.pos = pos;
        this.state = state;
        this.blockEntity = blockEntity;
        this.drops = drops;
        this.breaker = breaker;
        this.tool = tool;
    }

    @Override
    public ServerLevel getLevel()
    {
        // The cast cannot fail for this class, because the only constructor takes a ServerLevel
        // and hands it to LevelEvent, which returns it unchanged.
        return (ServerLevel) super.getLevel();
    }

    public BlockPos getPos()
    {
        return pos;
    }

    public BlockState getState()
    {
        return state;
    }

    public List<ItemEntity> getDrops()
    {
        return drops;
    }

    public Entity getBreaker()
    {
        return breaker;
    }
}

/*
 * A cancellable living event holding the block position and state that an entity is about to
 * destroy.
 */
package de.calsator.neofab.neoforge.event.entity.living;

import de.calsator.neofab.bus.api.ICancellableEvent;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.state.BlockState;

/** Ein Lebewesen will einen Block zerstören; abgebrochen bleibt er stehen. */
public class LivingDestroyBlockEvent extends LivingEvent implements ICancellableEvent
{
    private final BlockPos pos;
    private final BlockState state;

    /**
     * Position and state are stored as passed; unlike BlockSnapshot.create, the position is not
     * made immutable here.
     */
    public LivingDestroyBlockEvent(LivingEntity entity, BlockPos pos, BlockState state)
    {
        super(entity);
        this.pos = pos;
        this.state = state;
    }
}

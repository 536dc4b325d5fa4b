/*
 * Carries one block break as a cancellable event on the neofab bus. The level, position, block
 * state and breaking player are fixed at construction and never change afterwards.
 */
package de.calsator.neofab.neoforge.event.level.block;

import de.calsator.neofab.bus.api.Event;
import de.calsator.neofab.bus.api.ICancellableEvent;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/** Ein Spieler bricht einen Block ab; abgebrochen bleibt der Block stehen. */
public class BreakBlockEvent extends Event implements ICancellableEvent
{
    private final Level level;
    private final BlockPos pos;
    /**
     * The state as handed in by whoever fires the event.
     */
    private final BlockState state;
    private final Player player;

    public BreakBlockEvent(Level level, BlockPos pos, BlockState state, Player player)
    {
        this.level = level;
        this.pos = pos;
        this.state = state;
        this.player = player;
    }
}

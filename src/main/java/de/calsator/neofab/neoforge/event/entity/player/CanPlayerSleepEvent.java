/*
 * Reports a sleep attempt by a server player at a bed position, together with the
 * BedSleepingProblem found for it. The position and the problem are both final and are fixed by
 * the constructor.
 */
package de.calsator.neofab.neoforge.event.entity.player;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

/** Darf der Spieler im Bett an dieser Stelle schlafen? Ein gesetztes Problem verbietet es. */
public class CanPlayerSleepEvent extends PlayerEvent
{
    private final BlockPos pos;
    private final Player.BedSleepingProblem problem;

    public CanPlayerSleepEvent(ServerPlayer player, BlockPos pos, Player.BedSleepingProblem problem)
    {
        super(player);
        this.pos = pos;
        this.problem = problem;
    }

    public Player.BedSleepingProblem getProblem()
    {
        return problem;
    }
}

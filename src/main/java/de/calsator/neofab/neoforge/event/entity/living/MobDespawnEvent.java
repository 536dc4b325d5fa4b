/*
 * Event object for a mob that may despawn: it passes the mob up to LivingEvent, keeps the
 * ServerLevel it is in, and reports its decision through a three-way Result whose DEFAULT value
 * leaves the choice to vanilla.
 */
package de.calsator.neofab.neoforge.event.entity.living;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Mob;

/**
 * Ein Mob könnte verschwinden. {@code ALLOW} entfernt ihn sofort, {@code DENY} hält ihn,
 * {@code DEFAULT} lässt Vanilla entscheiden.
 */
public class MobDespawnEvent extends LivingEvent
{
    public enum Result
    {
        ALLOW, DEFAULT, DENY
    }

    private final ServerLevel level;
    private final Result result = Result.DEFAULT;

    public MobDespawnEvent(Mob mob, ServerLevel level)
    {
        super(mob);
        this.level = level;
    }

    public Result getResult()
    {
        return result;
    }
}

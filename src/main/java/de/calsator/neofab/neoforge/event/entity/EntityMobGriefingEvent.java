/*
 * Entity event with a canGrief flag that listeners write through setCanGrief and read back through
 * canGrief; both boolean fields start false, since the constructor only passes the entity on.
 */
package de.calsator.neofab.neoforge.event.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;

public class EntityMobGriefingEvent extends EntityEvent
{
    private boolean isMobGriefingEnabled;
    private boolean canGrief;

    public EntityMobGriefingEvent(ServerLevel level, Entity entity)
    {
        super(entity);
    }

    public boolean isMobGriefingEnabled()
    {
        return this.isMobGriefingEnabled;
    }

    public void setCanGrief(boolean canGrief)
    {
        this.canGrief = canGrief;
    }

    public boolean canGrief()
    {
        return this.canGrief;
    }
}

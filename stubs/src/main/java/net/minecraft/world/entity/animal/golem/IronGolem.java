// Stand-in for Minecraft: net.minecraft.world.entity.animal.golem.IronGolem (the iron golem).
package net.minecraft.world.entity.animal.golem;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class IronGolem extends Mob {
    public IronGolem(EntityType<? extends IronGolem> type, Level level) { super(type, level); }

    /**
     * Never read here; the game exposes isPlayerCreated.
     */
    private boolean playerCreated;

    public void setPlayerCreated(boolean created) { this.playerCreated = created; }
}

// Stand-in for Minecraft: net.minecraft.world.entity.monster.zombie.Zombie (a hostile mob; here the one vanilla mob the launcher can summon).
package net.minecraft.world.entity.monster.zombie;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class Zombie extends Mob implements net.minecraft.world.entity.monster.Enemy {
    public Zombie(EntityType<? extends Zombie> type, Level level) {
        super(type, level);
        getAttribute(net.minecraft.world.entity.ai.attributes.Attributes.FOLLOW_RANGE).setBaseValue(35.0);
    }
}

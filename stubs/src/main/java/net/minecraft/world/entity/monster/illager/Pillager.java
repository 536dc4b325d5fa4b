// Stand-in for Minecraft: net.minecraft.world.entity.monster.illager.Pillager (a crossbow illager, hostile).
package net.minecraft.world.entity.monster.illager;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

/**
 * This extends Mob directly instead of Minecraft's illager and raider chain, so it has no raid
 * behaviour.
 */
public class Pillager extends Mob implements net.minecraft.world.entity.monster.Enemy {
    public Pillager(EntityType<? extends Pillager> type, Level level) {
        super(type, level);
        getAttribute(net.minecraft.world.entity.ai.attributes.Attributes.FOLLOW_RANGE).setBaseValue(32.0);
    }
}

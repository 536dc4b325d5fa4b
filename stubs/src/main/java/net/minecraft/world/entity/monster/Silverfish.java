// Stand-in for Minecraft: net.minecraft.world.entity.monster.Silverfish (a silverfish).
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

/**
 * This extends Mob rather than Monster as in Minecraft, so this silverfish is not an Enemy.
 */
public class Silverfish extends Mob {
    public Silverfish(EntityType<? extends Silverfish> type, Level level) { super(type, level); }
}

// Stand-in for Minecraft: net.minecraft.world.entity.boss.wither.WitherBoss (the wither).
package net.minecraft.world.entity.boss.wither;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class WitherBoss extends Mob {
    public WitherBoss(EntityType<? extends WitherBoss> type, Level level) { super(type, level); }
    /**
     * Fixed here; the game reads 300 from attributes.
     */
    @Override public float getMaxHealth() { return 300.0F; }
}

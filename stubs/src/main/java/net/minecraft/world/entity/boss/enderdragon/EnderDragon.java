// Stand-in for Minecraft: net.minecraft.world.entity.boss.enderdragon.EnderDragon (the ender dragon).
package net.minecraft.world.entity.boss.enderdragon;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class EnderDragon extends Mob {
    public EnderDragon(EntityType<? extends EnderDragon> type, Level level) { super(type, level); }
    /**
     * Fixed here; the game reads 200 from attributes.
     */
    @Override public float getMaxHealth() { return 200.0F; }
}

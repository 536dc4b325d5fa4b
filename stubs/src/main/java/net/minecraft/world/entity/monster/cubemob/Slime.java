// Stand-in for Minecraft: net.minecraft.world.entity.monster.cubemob.Slime (a slime of some size).
package net.minecraft.world.entity.monster.cubemob;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class Slime extends Mob {
    public Slime(EntityType<? extends Slime> type, Level level) { super(type, level); }

    /**
     * Always 1; game slimes spawn at 1, 2 or 4.
     */
    private int size = 1;

    public int getSize() { return size; }
}

// Stand-in for dtczombie: de.morau.dtczombie.dismember.ZombieCorpseEntity (a zombie corpse; puppet is a mixin target).
package de.morau.dtczombie.dismember;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.level.Level;

public class ZombieCorpseEntity extends Entity {
    private Zombie puppet;

    public ZombieCorpseEntity(EntityType<? extends ZombieCorpseEntity> type, Level level) { super(type, level); }

    /** Nachbildung des Zombies zum Zeichnen (einmal angelegt). */
    public Zombie puppet() {
        if (puppet == null) puppet = EntityType.ZOMBIE.create(level(), net.minecraft.world.entity.EntitySpawnReason.LOAD);
        return puppet;
    }
}

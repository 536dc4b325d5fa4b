// Stand-in for dtczombie: de.morau.dtczombie.dismember.ZombieCorpseEntity (a zombie corpse; puppet is a mixin target).
package de.morau.dtczombie.dismember;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.level.Level;

public class ZombieCorpseEntity extends Entity {
    private Zombie puppet;

    public ZombieCorpseEntity(EntityType<? extends ZombieCorpseEntity> type, Level level) { super(type, level); }

    /** Die Leiche rutscht, wie man sie zieht: sie bewegt sich um ihre Geschwindigkeit, mit Schwerkraft und Reibung am Boden. */
    @Override
    public void tick() {
        super.tick();
        if (level().isClientSide()) return;
        move(MoverType.SELF, getDeltaMovement());
        var v = getDeltaMovement();
        float reibung = onGround() ? 0.6F * 0.91F : 0.91F;
        setDeltaMovement(v.x * reibung, (v.y - 0.08) * 0.98, v.z * reibung);
    }

    /** Nachbildung des Zombies zum Zeichnen (einmal angelegt). */
    public Zombie puppet() {
        if (puppet == null) puppet = EntityType.ZOMBIE.create(level(), net.minecraft.world.entity.EntitySpawnReason.LOAD);
        return puppet;
    }
}

// Stand-in for Minecraft: net.minecraft.world.entity.monster.zombie.Zombie (a hostile mob that strikes its target in reach; here the one vanilla mob the launcher can summon).
package net.minecraft.world.entity.monster.zombie;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class Zombie extends Mob implements net.minecraft.world.entity.monster.Enemy {
    public Zombie(EntityType<? extends Zombie> type, Level level) {
        super(type, level);
        getAttribute(net.minecraft.world.entity.ai.attributes.Attributes.FOLLOW_RANGE).setBaseValue(35.0);
        getAttribute(net.minecraft.world.entity.ai.attributes.Attributes.ATTACK_DAMAGE).setBaseValue(3.0);
    }

    private int bisZumSchlag;

    /** Wie sein Nahkampf-Ziel im Spiel (ohne Wegfindung): steht das Ziel in Reichweite, schlaegt er zu, dann 20 Takte Pause. */
    @Override
    public void aiStep() {
        super.aiStep();
        if (bisZumSchlag > 0) bisZumSchlag--;
        net.minecraft.world.entity.LivingEntity ziel = getTarget();
        if (ziel == null || bisZumSchlag > 0 || !(level() instanceof net.minecraft.server.level.ServerLevel sl)) return;
        double reichweite = Math.sqrt(2.04) - 0.6;
        // Only reach is checked; the game's melee goal also needs line of sight.
        if (!getBoundingBox().inflate(reichweite, 0, reichweite).intersects(ziel.getBoundingBox())) return;
        bisZumSchlag = 20;
        // The game's goal also swings the arm and uses doHurtTarget; here only hurtServer runs.
        ziel.hurtServer(sl, damageSources().mobAttack(this),
                (float) getAttributeValue(net.minecraft.world.entity.ai.attributes.Attributes.ATTACK_DAMAGE));
    }
}

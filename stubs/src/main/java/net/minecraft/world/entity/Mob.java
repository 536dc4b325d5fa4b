// Stand-in for Minecraft: net.minecraft.world.entity.Mob (a living entity with a target, spawn rules and despawning).
package net.minecraft.world.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.ServerLevelAccessor;

public abstract class Mob extends LivingEntity {
    private boolean persistenceRequired;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }

    public void setTarget(LivingEntity target) { setTargetDirect(target); }

    private final net.minecraft.world.entity.ai.navigation.PathNavigation navigation = new net.minecraft.world.entity.ai.navigation.PathNavigation();
    public net.minecraft.world.entity.ai.navigation.PathNavigation getNavigation() { return navigation; }

    /** Darf das Wesen hier entstehen? (ohne eigene Regeln: ja) */
    public boolean checkSpawnRules(LevelAccessor level, EntitySpawnReason reason) { return true; }

    /** Vorbereitung nach dem Entstehen. */
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty, EntitySpawnReason reason, SpawnGroupData data) {
        return data;
    }

    public void setPersistenceRequired() { persistenceRequired = true; }
    public boolean isPersistenceRequired() { return persistenceRequired; }
    public boolean removeWhenFarAway(double distanceSqr) { return true; }

    /** Verschwinden: ohne Spieler in 128 Bloecken sofort; sonst bleibt das Wesen. */
    @Override
    public void checkDespawn() {
        if (persistenceRequired || !(level() instanceof ServerLevel sl)) {
            noActionTime = 0;
            return;
        }
        Player naechster = null;
        double abstand = Double.MAX_VALUE;
        for (Player p : sl.players()) {
            double d = distanceToSqr(p);
            if (d < abstand) { abstand = d; naechster = p; }
        }
        if (naechster == null || abstand > 128 * 128 && removeWhenFarAway(abstand)) discard();
        else if (abstand < 32 * 32) noActionTime = 0;
    }

    @Override
    public void aiStep() {
        super.aiStep();
        LivingEntity ziel = getTarget();
        if (ziel != null && !ziel.isAlive()) setTarget(null);
    }
}

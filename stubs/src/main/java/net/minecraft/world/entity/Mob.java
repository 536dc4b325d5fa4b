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
        getAttribute(net.minecraft.world.entity.ai.attributes.Attributes.FOLLOW_RANGE).setBaseValue(16.0);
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
        // With no player in the level the mob is discarded here, whereas Minecraft leaves it; the
        // random despawn of idle mobs between 32 and 128 blocks is also absent.
        if (naechster == null || abstand > 128 * 128 && removeWhenFarAway(abstand)) discard();
        else if (abstand < 32 * 32) noActionTime = 0;
    }

    @Override
    public void aiStep() {
        super.aiStep();
        LivingEntity ziel = getTarget();
        if (ziel != null && !ziel.isAlive()) setTarget(null);
        if (this instanceof net.minecraft.world.entity.monster.Enemy && level() instanceof ServerLevel sl) zielSuchen(sl);
    }

    /**
     * Wie die Ziel-Ziele feindlicher Mobs im Spiel: ein Spieler, der nicht mehr zielbar ist, wird aufgegeben; ohne Ziel
     * wird der naechste zielbare Spieler genommen (ueber setTarget).
     */
    private void zielSuchen(ServerLevel sl) {
        if (getTarget() instanceof Player p && !zielbar(sl, p)) setTarget(null);
        if (getTarget() != null) return;
        Player naechster = null;
        for (Player p : sl.players())
            if (zielbar(sl, p) && (naechster == null || distanceToSqr(p) < distanceToSqr(naechster))) naechster = p;
        if (naechster != null) setTarget(naechster);
    }

    /** Lebt, ist weder im Kreativ- noch im Zuschauermodus und steht in der Folgeweite, die seine Sichtbarkeit verkuerzt. */
    private boolean zielbar(ServerLevel sl, Player p) {
        if (!p.isAlive() || p.isSpectator() || p.isCreative()) return false;
        double weite = getAttributeValue(net.minecraft.world.entity.ai.attributes.Attributes.FOLLOW_RANGE) * p.getVisibilityPercent(sl, this);
        return distanceToSqr(p) <= weite * weite;
    }
}

// Stand-in for Minecraft: net.minecraft.world.level.NaturalSpawner (natural mob spawning; only the position check here).
package net.minecraft.world.level;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.Mob;

public final class NaturalSpawner {
    private NaturalSpawner() {}

    /** Ein Mob darf an seiner Stelle entstehen: weit genug weg und nach seinen Regeln. */
    public static boolean isValidPositionForMob(ServerLevel level, Mob mob, double distanceSqr) {
        if (distanceSqr > 128 * 128 && mob.removeWhenFarAway(distanceSqr)) return false;
        // Minecraft also requires checkSpawnObstruction; this stub checks only the spawn rules.
        return mob.checkSpawnRules(level, EntitySpawnReason.NATURAL);
    }
}

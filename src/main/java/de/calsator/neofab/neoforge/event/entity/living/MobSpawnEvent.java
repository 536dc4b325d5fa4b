/*
 * Models mob spawning as events. The abstract base records the mob, its ServerLevel and the
 * EntitySpawnReason, and PositionCheck adds the BaseSpawner for a mob object that already exists.
 * SpawnPlacementCheck extends Event directly because it describes an EntityType at a BlockPos, not
 * a Mob. It therefore cannot use the base constructor, which requires a Mob, and it repeats the
 * spawnType field and getter itself. Both kinds expose the spawn reason through getSpawnType.
 */
package de.calsator.neofab.neoforge.event.entity.living;

import de.calsator.neofab.bus.api.Event;
import de.calsator.neofab.neoforge.event.entity.EntityEvent;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.BaseSpawner;
import net.minecraft.world.level.ServerLevelAccessor;

/** Ereignisse rund um das Erscheinen eines Mobs. */
public abstract class MobSpawnEvent extends EntityEvent
{
    private final ServerLevel level;
    private final EntitySpawnReason spawnType;

    protected MobSpawnEvent(Mob mob, ServerLevel level, EntitySpawnReason spawnType)
    {
        super(mob);
        this.level = level;
        this.spawnType = spawnType;
    }

    public EntitySpawnReason getSpawnType()
    {
        return spawnType;
    }

    /** Prüfung des Ortes eines schon erzeugten Mobs; {@code DEFAULT} lässt Vanilla prüfen. */
    public static class PositionCheck extends MobSpawnEvent
    {
        public enum Result
        {
            SUCCEED, DEFAULT, FAIL
        }

        /**
         * The spawner this spawn came through, when one is involved. The constructor stores
         * whatever is passed, including null.
         */
        private final BaseSpawner spawner;
        private final Result result = Result.DEFAULT;

        public PositionCheck(Mob mob, ServerLevel level, EntitySpawnReason spawnType, BaseSpawner spawner)
        {
            super(mob, level, spawnType);
            this.spawner = spawner;
        }

        public Result getResult()
        {
            return result;
        }
    }

    /** Prüfung der Platzregeln eines Entity-Typs, bevor ein Mob entsteht; trägt das Vanilla-Ergebnis. */
    public static class SpawnPlacementCheck extends Event
    {
        private final EntityType<?> entityType;
        private final ServerLevelAccessor level;
        private final EntitySpawnReason spawnType;
        private final BlockPos pos;
        private final RandomSource random;
        /**
         * The outcome the vanilla placement rules already produced for this type and position.
         * getPlacementCheckResult returns exactly this value.
         */
        private final boolean defaultResult;

        public SpawnPlacementCheck(EntityType<?> entityType, ServerLevelAccessor level, EntitySpawnReason spawnType,
                                   BlockPos pos, RandomSource random, boolean defaultResult)
        {
            this.entityType = entityType;
            this.level = level;
            this.spawnType = spawnType;
            this.pos = pos;
            this.random = random;
            this.defaultResult = defaultResult;
        }

        public EntitySpawnReason getSpawnType()
        {
            return spawnType;
        }

        /** Ob der Mob hier erscheinen darf. */
        public boolean getPlacementCheckResult()
        {
            return defaultResult;
        }
    }
}

// Stand-in for Minecraft: net.minecraft.world.entity.SpawnPlacements (where each entity type may spawn).
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ServerLevelAccessor;

public final class SpawnPlacements {
    private static final Map<EntityType<?>, SpawnPredicate<?>> REGELN = new HashMap<>();

    private SpawnPlacements() {}

    /**
     * Stores only the predicate and quietly replaces an earlier rule; Minecraft's register also
     * takes placement data and throws on a second one.
     */
    public static <T extends Entity> void register(EntityType<T> type, SpawnPredicate<T> predicate) { REGELN.put(type, predicate); }

    /** Die Platzregel des Typs; ohne Regel: der Block darunter ist nicht Luft. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static boolean checkSpawnRules(EntityType<?> type, ServerLevelAccessor level, EntitySpawnReason reason, BlockPos pos, RandomSource random) {
        SpawnPredicate regel = REGELN.get(type);
        if (regel != null) return regel.test(type, level, reason, pos, random);
        // Minecraft returns true when a type has no rule.
        return !level.getBlockState(pos.below()).isAir();
    }

    @FunctionalInterface
    public interface SpawnPredicate<T extends Entity> {
        boolean test(EntityType<T> type, ServerLevelAccessor level, EntitySpawnReason reason, BlockPos pos, RandomSource random);
    }
}

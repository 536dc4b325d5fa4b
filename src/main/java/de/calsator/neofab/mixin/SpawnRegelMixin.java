/*
 * Wraps SpawnPlacements.checkSpawnRules so the vanilla placement result is computed first and
 * then, only when the global bus has a SpawnPlacementCheck listener, handed to that event, whose
 * placement result replaces it.
 */
package de.calsator.neofab.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import de.calsator.neofab.Bus;
import de.calsator.neofab.neoforge.event.entity.living.MobSpawnEvent;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.level.ServerLevelAccessor;

import org.spongepowered.asm.mixin.Mixin;

/**
 * verlinkt {@link MobSpawnEvent.SpawnPlacementCheck} an die Platzregeln von {@link SpawnPlacements}.
 * Das Ereignis erhält das ursprüngliche Ergebnis und liefert das endgültige.
 */
@Mixin(SpawnPlacements.class)
public abstract class SpawnRegelMixin {

    @WrapMethod(method = "checkSpawnRules")
    private static boolean neofab$platz(EntityType<?> type, ServerLevelAccessor levelAccessor,
                                        EntitySpawnReason spawnReason, BlockPos pos,
                                        RandomSource random, Operation<Boolean> original) {
        // The original check runs in every case, so listeners receive the vanilla answer as their
        // starting value.
        boolean ergebnis = original.call(type, levelAccessor, spawnReason, pos, random);
        // Without a listener, no event is built and the vanilla result is returned as is.
        if (!Bus.GLOBAL.hat(MobSpawnEvent.SpawnPlacementCheck.class)) return ergebnis;
        MobSpawnEvent.SpawnPlacementCheck ereignis = new MobSpawnEvent.SpawnPlacementCheck(
            type, levelAccessor, spawnReason, pos, random, ergebnis);
        // post returns the event, and its placement result as left by the handlers is the final
        // answer.
        return Bus.GLOBAL.post(ereignis).getPlacementCheckResult();
    }
}

/*
 * Wraps the Mob.checkSpawnRules call inside BaseSpawner.serverTick. When a PositionCheck listener
 * exists and the level is a ServerLevel, the event is posted with the spawner itself. Its result
 * then decides: DEFAULT falls back to the original check, and SUCCEED or any other value forces
 * the answer.
 */
package de.calsator.neofab.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import de.calsator.neofab.Bus;
import de.calsator.neofab.neoforge.event.entity.living.MobSpawnEvent;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.BaseSpawner;
import net.minecraft.world.level.LevelAccessor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * verlinkt {@link MobSpawnEvent.PositionCheck} an die Ortsprüfung ({@code Mob#checkSpawnRules}) im
 * {@link BaseSpawner}. Bei {@code DEFAULT} entscheidet die ursprüngliche Prüfung, sonst das Ereignis.
 */
@Mixin(BaseSpawner.class)
public abstract class SpawnerOrtMixin {

    @WrapOperation(
        method = "serverTick",
        at = @At(value = "INVOKE",
            target = "Lnet/minecraft/world/entity/Mob;checkSpawnRules(Lnet/minecraft/world/level/LevelAccessor;Lnet/minecraft/world/entity/EntitySpawnReason;)Z"))
    private boolean neofab$ort(Mob mob, LevelAccessor levelAccessor,
                               EntitySpawnReason spawnReason, Operation<Boolean> original) {
        // The event needs a ServerLevel, so a plain LevelAccessor, or having no listener, means
        // the original check runs unchanged; serverLevel is bound only when the instanceof test
        // succeeds.
        if (!Bus.GLOBAL.hat(MobSpawnEvent.PositionCheck.class)
            || !(levelAccessor instanceof ServerLevel serverLevel)) {
            return original.call(mob, levelAccessor, spawnReason);
        }

        // The cast through Object is needed because at runtime this mixin is merged into
        // BaseSpawner, so this is the spawner being ticked.
        MobSpawnEvent.PositionCheck ereignis = new MobSpawnEvent.PositionCheck(
            mob, serverLevel, spawnReason, (BaseSpawner)(Object)this);
        MobSpawnEvent.PositionCheck.Result ergebnis = Bus.GLOBAL.post(ereignis).getResult();

        // Unlike the placement hook, the original check here runs only after the event and only
        // for DEFAULT, so an explicit result skips it entirely.
        if (ergebnis == MobSpawnEvent.PositionCheck.Result.DEFAULT) {
            return original.call(mob, levelAccessor, spawnReason);
        }
        // SUCCEED gives true; every other non-DEFAULT result gives false, so the mob is rejected.
        return ergebnis == MobSpawnEvent.PositionCheck.Result.SUCCEED;
    }
}

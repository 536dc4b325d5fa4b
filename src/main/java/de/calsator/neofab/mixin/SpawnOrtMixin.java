/*
 * Wraps the checkSpawnRules call inside NaturalSpawner.isValidPositionForMob so that PositionCheck
 * listeners can override the mob's own spawn rules.
 */
package de.calsator.neofab.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import de.calsator.neofab.Bus;
import de.calsator.neofab.neoforge.event.entity.living.MobSpawnEvent;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.NaturalSpawner;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/** Spawnortpruefung (NeoForge {@code MobSpawnEvent.PositionCheck}). */
@Mixin(NaturalSpawner.class)
public abstract class SpawnOrtMixin {

    @WrapOperation(method = "isValidPositionForMob", at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/world/entity/Mob;checkSpawnRules(Lnet/minecraft/world/level/LevelAccessor;Lnet/minecraft/world/entity/EntitySpawnReason;)Z"))
    private static boolean neofab$ort(Mob mob, LevelAccessor level, EntitySpawnReason reason,
                                      Operation<Boolean> original) {
        // Falls back to the vanilla call when hat returns false or the level is not a ServerLevel,
        // because the event is built with a ServerLevel.
        if (!Bus.GLOBAL.hat(MobSpawnEvent.PositionCheck.class) || !(level instanceof ServerLevel sl)) {
            return original.call(mob, level, reason);
        }
        var e = Bus.GLOBAL.post(new MobSpawnEvent.PositionCheck(mob, sl, reason, null));
        var r = e.getResult();
        // DEFAULT defers to the mob's own rules. SUCCEED returns true and any other result returns
        // false, in both cases without calling checkSpawnRules.
        return r == MobSpawnEvent.PositionCheck.Result.DEFAULT
                ? original.call(mob, level, reason)
                : r == MobSpawnEvent.PositionCheck.Result.SUCCEED;
    }
}

/*
 * Wraps both playSeededSound overloads of ServerLevel so that PlayLevelSoundEvent listeners can
 * suppress or alter a sound. Without listeners, the original runs with the arguments unchanged.
 * Otherwise the event is posted, and the original then runs with the event's sound, source, volume
 * and pitch. The entity arguments and the seed always pass through unchanged.
 */
package de.calsator.neofab.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import de.calsator.neofab.Bus;
import de.calsator.neofab.neoforge.event.PlayLevelSoundEvent;

import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;

/**
 * Laesst Geraeusche abbrechen oder austauschen.
 */
@Mixin(ServerLevel.class)
public abstract class GeraeuschMixin {

    @WrapMethod(method = "playSeededSound(Lnet/minecraft/world/entity/Entity;DDDLnet/minecraft/core/Holder;Lnet/minecraft/sounds/SoundSource;FFJ)V")
    private void neofab$ort(Entity beteiligt, double x, double y, double z, Holder<SoundEvent> geraeusch,
                            SoundSource herkunft, float lautstaerke, float tonhoehe, long seed,
                            Operation<Void> original) {
        // With no listeners, the event is skipped and the original runs with its own arguments.
        if (!Bus.GLOBAL.hat(PlayLevelSoundEvent.AtPosition.class)) {
            original.call(beteiligt, x, y, z, geraeusch, herkunft, lautstaerke, tonhoehe, seed);
            return;
        }
        // The position is rebuilt from x, y and z as a Vec3; the event does not receive the
        // involved entity.
        PlayLevelSoundEvent.AtPosition ereignis = Bus.GLOBAL.post(new PlayLevelSoundEvent.AtPosition(
                (ServerLevel) (Object) this, new Vec3(x, y, z), geraeusch, herkunft, lautstaerke, tonhoehe));
        // Cancelling, or setting the sound to null, plays nothing at all.
        if (ereignis.isCanceled() || ereignis.getSound() == null) {
            return;
        }
        // The event's new volume and pitch replace the originals, and the seed is kept.
        original.call(beteiligt, x, y, z, ereignis.getSound(), ereignis.getSource(), ereignis.getNewVolume(),
                ereignis.getNewPitch(), seed);
    }

    @WrapMethod(method = "playSeededSound(Lnet/minecraft/world/entity/Entity;Lnet/minecraft/world/entity/Entity;Lnet/minecraft/core/Holder;Lnet/minecraft/sounds/SoundSource;FFJ)V")
    private void neofab$wesen(Entity beteiligterSpieler, Entity beteiligtesWesen, Holder<SoundEvent> geraeusch,
                              SoundSource herkunft, float lautstaerke, float tonhoehe, long seed,
                              Operation<Void> original) {
        if (!Bus.GLOBAL.hat(PlayLevelSoundEvent.AtEntity.class)) {
            original.call(beteiligterSpieler, beteiligtesWesen, geraeusch, herkunft, lautstaerke, tonhoehe, seed);
            return;
        }
        // Only the sounding entity goes into the event; the player argument is passed to the
        // original untouched.
        PlayLevelSoundEvent.AtEntity ereignis = Bus.GLOBAL.post(new PlayLevelSoundEvent.AtEntity(
                beteiligtesWesen, geraeusch, herkunft, lautstaerke, tonhoehe));
        if (ereignis.isCanceled() || ereignis.getSound() == null) {
            return;
        }
        // As in the positional overload, the original runs with the event's values.
        original.call(beteiligterSpieler, beteiligtesWesen, ereignis.getSound(), ereignis.getSource(),
                ereignis.getNewVolume(), ereignis.getNewPitch(), seed);
    }
}

/*
 * Lets bus listeners overrule whether a player's melee attack counts as a sweep. The vanilla
 * isSweepAttack result is computed first. Only when Bus.GLOBAL.hat is true for SweepAttackEvent is
 * it wrapped in an event, and the event's outcome replaces it.
 */
package de.calsator.neofab.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;

import de.calsator.neofab.Bus;
import de.calsator.neofab.neoforge.event.entity.player.SweepAttackEvent;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(Player.class)
public abstract class KampfSpielerMixin {

    @WrapOperation(method = "attack", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/player/Player;isSweepAttack(ZZZ)Z"))
    private boolean neofab$schwung(Player spieler, boolean stark, boolean sprint, boolean boden, Operation<Boolean> vanilla,
            @Local(argsOnly = true) Entity ziel) {
        boolean schwung = vanilla.call(spieler, stark, sprint, boden);
        // When hat is false, no event is built and the vanilla decision is returned unchanged.
        if (!Bus.GLOBAL.hat(SweepAttackEvent.class)) return schwung;
        SweepAttackEvent e = Bus.GLOBAL.post(new SweepAttackEvent(spieler, ziel, schwung));
        // A canceled event always yields no sweep, whatever isSweeping holds. Otherwise the
        // listener-adjusted isSweeping value is used.
        return !e.isCanceled() && e.isSweeping();
    }
}

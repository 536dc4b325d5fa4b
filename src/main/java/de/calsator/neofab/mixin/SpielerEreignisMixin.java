/*
 * Wraps two Player methods. getDestroySpeed computes the vanilla speed first, lets BreakSpeed
 * handlers replace it and turns a cancel into 0. giveExperiencePoints posts XpChange before the
 * original and then gives only the amount the handlers left, or nothing if canceled. Without
 * listeners, both methods behave as vanilla.
 */
package de.calsator.neofab.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import de.calsator.neofab.Bus;
import de.calsator.neofab.neoforge.event.entity.player.PlayerEvent;
import de.calsator.neofab.neoforge.event.entity.player.PlayerXpEvent;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;

/**
 * verlinkt {@link PlayerEvent.BreakSpeed} und {@link PlayerXpEvent.XpChange}
 * an den Eigenschaften von {@link Player}.
 */
@Mixin(Player.class)
public abstract class SpielerEreignisMixin {

    // PlayerEvent --------------------------------------------------------------

    @WrapMethod(method = "getDestroySpeed")
    private float neofab$abbau(BlockState zustand, Operation<Float> original) {
        float geschwindigkeit = original.call(zustand);
        if (!Bus.GLOBAL.hat(PlayerEvent.BreakSpeed.class)) return geschwindigkeit;

        // The event starts with the vanilla speed as its original value; the fourth argument is
        // passed as null.
        PlayerEvent.BreakSpeed ereignis = new PlayerEvent.BreakSpeed(
            (Player)(Object)this, zustand, geschwindigkeit, null);
        ereignis = Bus.GLOBAL.post(ereignis);

        // A canceled event yields a speed of 0 regardless of any new speed a handler set.
        if (ereignis.isCanceled()) return 0F;
        return ereignis.getNewSpeed();
    }

    // PlayerXpEvent.XpChange ---------------------------------------------------

    @WrapMethod(method = "giveExperiencePoints")
    private void neofab$xp(int betrag, Operation<Void> original) {
        if (!Bus.GLOBAL.hat(PlayerXpEvent.XpChange.class)) {
            original.call(betrag);
            return;
        }

        // The event is posted before any experience is applied, so handlers can change or block
        // it.
        PlayerXpEvent.XpChange ereignis = new PlayerXpEvent.XpChange(
            (Player)(Object)this, betrag);
        ereignis = Bus.GLOBAL.post(ereignis);

        // The original receives the event's amount, not betrag: a handler that changes 3 to 5
        // makes the player receive 5.
        if (!ereignis.isCanceled()) original.call(ereignis.getAmount());
    }
}

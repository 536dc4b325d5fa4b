/*
 * Wraps two ServerPlayer methods. The drop wrapper lets ItemTossEvent listeners remove an item
 * entity that was just spawned, and the setGameMode wrapper lets PlayerChangeGameModeEvent
 * listeners veto or redirect a mode change. Both call the vanilla method unchanged when
 * Bus.GLOBAL.hat returns false for their event.
 */
package de.calsator.neofab.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import de.calsator.neofab.Bus;
import de.calsator.neofab.neoforge.event.entity.item.ItemTossEvent;
import de.calsator.neofab.neoforge.event.entity.player.PlayerEvent;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Prediction;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;

import org.spongepowered.asm.mixin.Mixin;

/** Wurf (NeoForge {@code ItemTossEvent}) + Modus-Wechsel ({@code PlayerChangeGameModeEvent}). */
@Mixin(ServerPlayer.class)
public abstract class ServerSpielerEreignisMixin {

    @WrapMethod(method = "drop(Lnet/minecraft/world/item/ItemStack;ZLnet/minecraft/util/Prediction;)Lnet/minecraft/world/entity/item/ItemEntity;")
    private ItemEntity neofab$wurf(ItemStack item, boolean randomly, Prediction prediction,
                                   Operation<ItemEntity> original) {
        // The drop runs first so the event receives the real entity. When vanilla returns null, no
        // event is posted.
        ItemEntity geworfen = original.call(item, randomly, prediction);
        if (geworfen == null || !Bus.GLOBAL.hat(ItemTossEvent.class)) return geworfen;
        if (Bus.GLOBAL.post(new ItemTossEvent(geworfen, (ServerPlayer) (Object) this)).isCanceled()) {
            // On cancellation the already-created entity is discarded and null is returned, the
            // same result callers get from a drop that produced nothing.
            geworfen.discard();
            return null;
        }
        return geworfen;
    }

    @WrapMethod(method = "setGameMode")
    private boolean neofab$modus(GameType modus, Operation<Boolean> original) {
        if (!Bus.GLOBAL.hat(PlayerEvent.PlayerChangeGameModeEvent.class)) return original.call(modus);
        ServerPlayer self = (ServerPlayer) (Object) this;
        PlayerEvent.PlayerChangeGameModeEvent ereignis =
                Bus.GLOBAL.post(new PlayerEvent.PlayerChangeGameModeEvent(self, self.gameMode(), modus));
        // When canceled, vanilla never runs and false reports that the mode did not change.
        if (ereignis.isCanceled()) return false;
        // Listeners may have changed the target, so the event's new mode, not the original
        // argument, is passed to vanilla.
        return original.call(ereignis.getNewGameMode());
    }
}

// Stand-in for Fabric API: net.fabricmc.fabric.api.event.player.UseItemCallback.
package net.fabricmc.fabric.api.event.player;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** Rechtsklick mit einem Gegenstand; das erste Ergebnis ausser PASS gilt. */
@FunctionalInterface
public interface UseItemCallback {
    Event<UseItemCallback> EVENT = EventFactory.createArrayBacked(UseItemCallback.class,
            ls -> (player, level, hand) -> {
                for (UseItemCallback l : ls) {
                    InteractionResult r = l.interact(player, level, hand);
                    if (r != InteractionResult.PASS) return r;
                }
                return InteractionResult.PASS;
            });

    InteractionResult interact(Player player, Level level, InteractionHand hand);
}

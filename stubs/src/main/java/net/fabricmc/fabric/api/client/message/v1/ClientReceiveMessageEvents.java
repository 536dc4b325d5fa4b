// Stand-in for Fabric API: net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents.
package net.fabricmc.fabric.api.client.message.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.network.chat.Component;

public final class ClientReceiveMessageEvents {
    private ClientReceiveMessageEvents() {}

    /** Vor dem Anzeigen einer Spiel-/Systemnachricht; ein false verwirft sie (die uebrigen Zuhoerer laufen nicht mehr). */
    public static final Event<AllowGame> ALLOW_GAME = EventFactory.createArrayBacked(AllowGame.class,
            ls -> (message, overlay) -> {
                for (AllowGame l : ls) if (!l.allowReceiveGameMessage(message, overlay)) return false;
                return true;
            });

    @FunctionalInterface public interface AllowGame { boolean allowReceiveGameMessage(Component message, boolean overlay); }
}

// Stand-in for Fabric API: net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback.
package net.fabricmc.fabric.api.client.command.v2;

import com.mojang.brigadier.CommandDispatcher;
import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.commands.CommandBuildContext;

/** Klient-Befehle eintragen, wenn {@link ClientCommands#aufbauen} den Klient-Dispatcher baut. */
@FunctionalInterface
public interface ClientCommandRegistrationCallback {
    Event<ClientCommandRegistrationCallback> EVENT = EventFactory.createArrayBacked(ClientCommandRegistrationCallback.class,
            ls -> (dispatcher, context) -> { for (ClientCommandRegistrationCallback l : ls) l.register(dispatcher, context); });

    void register(CommandDispatcher<FabricClientCommandSource> dispatcher, CommandBuildContext registryAccess);
}

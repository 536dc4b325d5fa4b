// Stand-in for Fabric API: net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback.
package net.fabricmc.fabric.api.command.v2;

import com.mojang.brigadier.CommandDispatcher;
import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;

/** Befehle eintragen, wenn der Server seinen Dispatcher aufbaut. */
@FunctionalInterface
public interface CommandRegistrationCallback {
    Event<CommandRegistrationCallback> EVENT = EventFactory.createArrayBacked(CommandRegistrationCallback.class,
            ls -> (dispatcher, context, environment) -> {
                for (CommandRegistrationCallback l : ls) l.register(dispatcher, context, environment);
            });

    void register(CommandDispatcher<CommandSourceStack> dispatcher, CommandBuildContext registryAccess,
            Commands.CommandSelection environment);
}

/*
 * Carries the client command dispatcher on the event bus so listeners can register commands into
 * it. The event holds only that one dispatcher reference, set once at construction.
 */
package de.calsator.neofab.neoforge.client.event;

import com.mojang.brigadier.CommandDispatcher;

import de.calsator.neofab.bus.api.Event;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;

/**
 * Client-Kommandos anmelden: die Mods registrieren in den Dispatcher dieses Ereignisses, dessen
 * Wurzel-Literale {@code KlientBefehle} danach bei Fabric anmeldet.
 */
public class RegisterClientCommandsEvent extends Event {
    private final CommandDispatcher<CommandSourceStack> dispatcher;

    /**
     * The build context is Fabric's; nothing reads it yet.
     */
    public RegisterClientCommandsEvent(CommandDispatcher<CommandSourceStack> dispatcher,
            CommandBuildContext context) {
        this.dispatcher = dispatcher;
    }

    /**
     * Returns the same dispatcher object given to the constructor, so a listener's registrations
     * land in the caller's command tree and not in a copy.
     */
    public CommandDispatcher<CommandSourceStack> getDispatcher() {
        return dispatcher;
    }
}

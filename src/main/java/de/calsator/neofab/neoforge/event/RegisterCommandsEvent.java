/*
 * Event that gives command handlers the Brigadier dispatcher to register into, along with the
 * command selection and build context supplied when it was created.
 */
package de.calsator.neofab.neoforge.event;

import com.mojang.brigadier.CommandDispatcher;

import de.calsator.neofab.bus.api.Event;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;

public class RegisterCommandsEvent extends Event {
    private final CommandDispatcher<CommandSourceStack> dispatcher;
    private final Commands.CommandSelection auswahl;
    private final CommandBuildContext buildContext;

    public RegisterCommandsEvent(CommandDispatcher<CommandSourceStack> dispatcher, Commands.CommandSelection auswahl, CommandBuildContext buildContext) {
        this.dispatcher = dispatcher;
        this.auswahl = auswahl;
        this.buildContext = buildContext;
    }

    public CommandDispatcher<CommandSourceStack> getDispatcher() { return dispatcher; }
    /**
     * The selection tells handlers which server environment the commands are being registered for,
     * such as dedicated or integrated.
     */
    public Commands.CommandSelection getCommandSelection() { return auswahl; }
    /**
     * The build context gives the registry access needed when command arguments refer to registry
     * entries such as items or blocks.
     */
    public CommandBuildContext getBuildContext() { return buildContext; }
}

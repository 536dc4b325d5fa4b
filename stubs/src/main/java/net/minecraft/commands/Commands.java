// Stand-in for Minecraft: net.minecraft.commands.Commands (the server's command dispatcher).
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;

public class Commands {
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    /**
     * Registers only the place command before running Fabric's callback, whereas the game's
     * constructor registers every vanilla command for the selection.
     */
    public Commands(CommandSelection selection, CommandBuildContext context) {
        // Die Vanilla-Befehle, die das Projekt braucht, vor denen der Mods.
        net.minecraft.server.commands.PlaceCommand.register(dispatcher);
        CommandRegistrationCallback.EVENT.invoker().register(dispatcher, context, selection);
    }

    public CommandDispatcher<CommandSourceStack> getDispatcher() { return dispatcher; }

    public static final int LEVEL_GAMEMASTERS = 2;

    /** Bedingung: die Quelle hat mindestens die Stufe. */
    public static java.util.function.Predicate<CommandSourceStack> hasPermission(int level) { return s -> s.hasPermission(level); }

    public static LiteralArgumentBuilder<CommandSourceStack> literal(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    public static <T> com.mojang.brigadier.builder.RequiredArgumentBuilder<CommandSourceStack, T> argument(String name, com.mojang.brigadier.arguments.ArgumentType<T> type) {
        return com.mojang.brigadier.builder.RequiredArgumentBuilder.argument(name, type);
    }

    public enum CommandSelection {
        ALL(true, true), DEDICATED(false, true), INTEGRATED(true, false);

        public final boolean includeIntegrated;
        public final boolean includeDedicated;

        CommandSelection(boolean integrated, boolean dedicated) {
            this.includeIntegrated = integrated;
            this.includeDedicated = dedicated;
        }
    }
}

/*
 * Bridges mod client commands into Fabric's client command system. start always registers a
 * "config <mod>" command. Only when Bus.GLOBAL has a RegisterClientCommandsEvent listener does it
 * also hook Fabric's registration callback, which builds a private dispatcher, posts the event so
 * mods fill it, and mirrors each root literal into Fabric's dispatcher. Running and completing
 * such a command re-enters the private dispatcher with the full input line. That goes through a
 * command source stack built from the local player, whose output is sent to the chat.
 */
package de.calsator.neofab;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.StringRange;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestion;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.tree.CommandNode;

import de.calsator.neofab.neoforge.client.event.RegisterClientCommandsEvent;
import de.calsator.neofab.neoforge.client.gui.IConfigScreenFactory;

import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.ClientCommands;

/**
 * Client-Brigadier: die Mods registrieren in einen eigenen {@link CommandDispatcher};
 * dessen Wurzel-Literale werden bei Fabric angemeldet und dorthin weitergereicht.
 */
public final class KlientBefehle {
    private KlientBefehle() {
    }

    /** Minimale Kommandoquelle fuer lokale Client-Kommandos; Ausgaben gehen in den Chat. */
    private static final net.minecraft.commands.CommandSource QUELLE =
        new net.minecraft.commands.CommandSource() {
            @Override
            public void sendSystemMessage(final net.minecraft.network.chat.Component nachricht) {
                net.minecraft.client.Minecraft.getInstance().gui.hud.getChat().addClientSystemMessage(nachricht);
            }

            // Success and failure feedback are both accepted, so every kind of command output
            // reaches the chat, while shouldInformAdmins stays false so nothing is broadcast.
            @Override
            public boolean acceptsSuccess() {
                return true;
            }

            @Override
            public boolean acceptsFailure() {
                return true;
            }

            @Override
            public boolean shouldInformAdmins() {
                return false;
            }
        };

    /**
     * A new stack is built on every call from the current local player's position, rotation and
     * permissions. If no player exists, for example outside a world, the call fails with a
     * NullPointerException.
     */
    static net.minecraft.commands.CommandSourceStack quelle() {
        final net.minecraft.client.player.LocalPlayer spieler =
            net.minecraft.client.Minecraft.getInstance().player;
        return new net.minecraft.commands.CommandSourceStack(QUELLE, spieler.position(),
            spieler.getRotationVector(), null, spieler.permissions(), null, spieler);
    }

    static void start() {
        // The config command is registered before the listener check, so it exists even when no
        // mod registers client commands.
        konfig();
        if (!Bus.GLOBAL.hat(de.calsator.neofab.neoforge.client.event.RegisterClientCommandsEvent.class))
            return;

        // Each time Fabric fires this callback, a fresh dispatcher and a new event are created, so
        // mods register into an empty tree every time.
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, zugriff) -> {
            final CommandDispatcher<net.minecraft.commands.CommandSourceStack> fabDispatcher =
                new CommandDispatcher<>();
            final RegisterClientCommandsEvent ereignis = new RegisterClientCommandsEvent(
                fabDispatcher, zugriff);
            // Listeners run during post, so fabDispatcher holds the mods' trees only after this
            // line returns.
            Bus.GLOBAL.post(ereignis);

            // Die direkten Literale werden sichtbar; alles Weitere hinter args/greedyString
            // bleibt das Brigadier-Baumstueck der Mod.
            for (final CommandNode<net.minecraft.commands.CommandSourceStack> wurzelKind
                    : fabDispatcher.getRoot().getChildren()) {
                // Each root literal takes an optional greedy "args" string. Execution and
                // suggestions both pass the input without its leading slash to fabDispatcher, so
                // the mod's own tree does all the parsing below the literal.
                dispatcher.register(ClientCommands
                    .literal(wurzelKind.getName())
                    .executes(c -> ausfuehren(fabDispatcher, c.getInput()))
                    .then(ClientCommands
                        .<String>argument("args", StringArgumentType.greedyString())
                        .suggests((c, builder) -> vorschlagen(fabDispatcher, builder.getInput()))
                        .executes(c -> ausfuehren(fabDispatcher, c.getInput()))));
            }
        });
    }

    /**
     * Statt der Mod-Liste: {@code config <modid>} oeffnet den Konfigurationsbildschirm, den die Mod
     * angemeldet hat.
     */
    private static void konfig() {
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, zugriff) -> dispatcher.register(ClientCommands
            .literal("config")
            .then(ClientCommands.<String>argument("mod", StringArgumentType.word()).executes(c -> {
                // An unknown mod ID gives an empty container and thus an empty factory, which is
                // handled the same way as a mod without a screen. For example, "config foo" then
                // prints "Kein Konfigurationsbildschirm: foo" and returns 0.
                final String id = StringArgumentType.getString(c, "mod");
                final var behaelter = de.calsator.neofab.fml.ModList.get().getModContainerById(id);
                final var fabrik = behaelter.flatMap(b -> IConfigScreenFactory.getForMod(b.getModInfo()));
                final net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.getInstance();
                if (fabrik.isEmpty()) {
                    mc.gui.hud.getChat().addClientSystemMessage(
                        net.minecraft.network.chat.Component.literal("Kein Konfigurationsbildschirm: " + id));
                    return 0;
                }
                // The currently open screen is passed as the new screen's parent.
                mc.gui.setScreen(fabrik.get().createScreen(behaelter.get(), mc.gui.screen()));
                return 1;
            }))));
    }

    private static java.util.concurrent.CompletableFuture<Suggestions> vorschlagen(
        final CommandDispatcher<net.minecraft.commands.CommandSourceStack> dispatcher,
        final String eingabe
    ) {
        // A leading slash is stripped before parsing, and every returned range is shifted back by
        // the same offset so Fabric places the completions in the original line. With "/mymod x",
        // parsing sees "mymod x", and a suggestion starting at 6 becomes 7.
        final int versatz = eingabe.startsWith("/") ? 1 : 0;
        return dispatcher.getCompletionSuggestions(dispatcher.parse(eingabe.substring(versatz), quelle()))
            .thenApply(v -> new Suggestions(
                StringRange.between(v.getRange().getStart() + versatz, v.getRange().getEnd() + versatz),
                v.getList().stream().map(s -> new Suggestion(
                    StringRange.between(s.getRange().getStart() + versatz, s.getRange().getEnd() + versatz),
                    s.getText(), s.getTooltip())).toList()));
    }

    private static int ausfuehren(
        final CommandDispatcher<net.minecraft.commands.CommandSourceStack> dispatcher,
        final String eingabe
    ) throws CommandSyntaxException {
        // Only one leading slash is removed. A CommandSyntaxException from the mod's tree is
        // passed on to Fabric unchanged.
        final String kommando = eingabe.startsWith("/") ? eingabe.substring(1) : eingabe;
        return dispatcher.execute(kommando, quelle());
    }
}

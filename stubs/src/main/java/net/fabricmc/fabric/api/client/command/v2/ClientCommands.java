// Stand-in for Fabric API: net.fabricmc.fabric.api.client.command.v2.ClientCommands (builders plus the client's own dispatcher).
package net.fabricmc.fabric.api.client.command.v2;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.ParseResults;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandBuildContext;

/**
 * Bausteine fuer Klient-Befehle und der Klient-Dispatcher. Der Starter ruft beim Betreten der Welt
 * {@link #aufbauen}; eine Konsolenzeile, deren erstes Wort {@link #kennt}, fuehrt er mit {@link #ausfuehren} aus.
 */
public final class ClientCommands {
    private ClientCommands() {}

    /** Die Quelle, mit der Klient-Befehle laufen. */
    private static final FabricClientCommandSource QUELLE = new FabricClientCommandSource() {
        @Override
        public String toString() {
            return "Klient";
        }
    };

    private static volatile CommandDispatcher<FabricClientCommandSource> aktiv;

    public static LiteralArgumentBuilder<FabricClientCommandSource> literal(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    public static <T> RequiredArgumentBuilder<FabricClientCommandSource, T> argument(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    /** Der zuletzt gebaute Dispatcher oder null vor dem ersten {@link #aufbauen}. */
    public static CommandDispatcher<FabricClientCommandSource> getActiveDispatcher() {
        return aktiv;
    }

    /** Baut einen neuen Dispatcher und laesst alle {@link ClientCommandRegistrationCallback} eintragen. */
    public static CommandDispatcher<FabricClientCommandSource> aufbauen(CommandBuildContext context) {
        CommandDispatcher<FabricClientCommandSource> d = new CommandDispatcher<>();
        ClientCommandRegistrationCallback.EVENT.invoker().register(d, context);
        aktiv = d;
        return d;
    }

    /** Ob der Klient-Dispatcher einen Befehl mit dem ersten Wort der Eingabe (ohne fuehrenden Schraegstrich) hat. */
    public static boolean kennt(String eingabe) {
        CommandDispatcher<FabricClientCommandSource> d = aktiv;
        if (d == null) return false;
        String s = ohneSchraegstrich(eingabe).trim();
        int leer = s.indexOf(' ');
        return d.getRoot().getChild(leer < 0 ? s : s.substring(0, leer)) != null;
    }

    /** Fuehrt die Eingabe im Klient-Dispatcher aus; Fehler kommen als CommandSyntaxException. */
    public static int ausfuehren(String eingabe) throws CommandSyntaxException {
        CommandDispatcher<FabricClientCommandSource> d = aktiv;
        if (d == null) throw new IllegalStateException("Kein Klient-Dispatcher (aufbauen fehlt)");
        ParseResults<FabricClientCommandSource> p = d.parse(new StringReader(ohneSchraegstrich(eingabe)), QUELLE);
        return d.execute(p);
    }

    private static String ohneSchraegstrich(String s) {
        return s.startsWith("/") ? s.substring(1) : s;
    }
}

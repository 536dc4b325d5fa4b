/*
 * Registers the operator-only /b7behelf command and implements its four subcommands as static
 * handlers that Brigadier calls with the source and the parsed arguments. gib, flicke and info act
 * on the executing player and return 0 when the source is not a player. marke works on the
 * source's level and needs no player. Each handler returns 1 on success and 0 when it rejects its
 * input, and answers through sendSuccess or sendFailure. The tree exists only after init has added
 * the listener, and it is then registered again on every RegisterCommandsEvent.
 */
package de.calsator.behelf.server;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;

import de.calsator.behelf.B7Behelf;
import de.calsator.behelf.Werte;
import de.calsator.behelf.Zustand;
import de.calsator.behelf.item.WaffeItem;

import java.util.Locale;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.coordinates.BlockPosArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import de.calsator.neofab.neoforge.common.NeoForge;
import de.calsator.neofab.neoforge.event.RegisterCommandsEvent;

/**
 * {@code /b7behelf} — die vier Prüf-Wege auf einen Blick:
 *
 * <ul>
 *   <li>{@code gib <item> <stufe> [variante]} → das eine Ding.</li>
 *   <li>{@code flicke band|griff|schiene|blech|naegel} → wendet das
 *       Reparaturrezept auf das Item in der Haupthand an.</li>
 *   <li>{@code info} → Schadensattribut, Tempo, Blutchance, Zustand,
 *       Variante und Anzahl der Einträge in {@link Werte#WAFFEN}.</li>
 *   <li>{@code marke <pos> <schluessel> <wert>} → setzt eine Marke am Block.</li>
 * </ul>
 */
public final class Befehle {

    private Befehle() {}

    /** Registriert den Befehl am NeoForge-Bus. */
    public static void init() {
        // gib has two executes. Without variante it passes an empty string, which gib treats as no
        // variant. item and variante use string(), so a namespaced id such as minecraft:stick has
        // to be quoted, because unquoted Brigadier strings stop at the colon. art, schluessel and
        // wert use word() and take a single token. Brigadier rejects a stufe outside 1 to 6 before
        // gib runs.
        NeoForge.EVENT_BUS.addListener(RegisterCommandsEvent.class, (RegisterCommandsEvent event) ->
                event.getDispatcher().register(Commands.literal("b7behelf")
                        .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                        .then(Commands.literal("gib")
                                .then(Commands.argument("item", StringArgumentType.string())
                                        .then(Commands.argument("stufe",
                                                        IntegerArgumentType.integer(1, 6))
                                                .executes(c -> gib(c.getSource(),
                                                        StringArgumentType.getString(c, "item"),
                                                        IntegerArgumentType.getInteger(c, "stufe"),
                                                        ""))
                                                .then(Commands.argument("variante",
                                                                StringArgumentType.string())
                                                        .executes(c -> gib(c.getSource(),
                                                                StringArgumentType.getString(c, "item"),
                                                                IntegerArgumentType.getInteger(c, "stufe"),
                                                                StringArgumentType.getString(c, "variante")))))))
                        .then(Commands.literal("flicke")
                                .then(Commands.argument("art", StringArgumentType.word())
                                        .executes(c -> flicke(c.getSource(),
                                                StringArgumentType.getString(c, "art")))))
                        .then(Commands.literal("info").executes(
                                c -> info(c.getSource())))
                        .then(Commands.literal("marke")
                                .then(Commands.argument("pos", BlockPosArgument.blockPos())
                                        .then(Commands.argument("schluessel",
                                                        StringArgumentType.word())
                                                .then(Commands.argument("wert",
                                                                StringArgumentType.word())
                                                        .executes(c -> marke(c.getSource(),
                                                                BlockPosArgument.getLoadedBlockPos(
                                                                        c, "pos"),
                                                                StringArgumentType.getString(
                                                                        c, "schluessel"),
                                                                StringArgumentType.getString(
                                                                        c, "wert")))))))));
    }

    static int gib(CommandSourceStack src, String item, int stufe, String variante) {
        ServerPlayer spieler = src.getPlayer();
        if (spieler == null) {
            return 0;
        }
        // An id with a colon is parsed as given, for example minecraft:stick. A bare name such as
        // flaschenhals goes through B7Behelf.id.
        Identifier id = item.contains(":") ? Identifier.parse(item)
                : B7Behelf.id(item);
        // getOptional is empty for an unregistered id, which ends in a failure message and result
        // 0 without touching the inventory.
        Item basis = BuiltInRegistries.ITEM.getOptional(id).orElse(null);
        if (basis == null) {
            src.sendFailure(Component.literal("unbekannt: " + id));
            return 0;
        }
        ItemStack stapel = new ItemStack(basis);
        // An empty variante skips setHerkunft, so the stack keeps the origin it starts with.
        if (!variante.isEmpty()) {
            Zustand.setHerkunft(stapel, variante);
        }
        Stufe.setze(stapel, stufe);
        // The message is built before the stack goes into the inventory, because adding it can
        // shrink it to an empty stack, and stufe and max damage read afterwards would describe
        // that.
        String meldung = "B7BEHELF gib " + id + " Stufe "
                + Stufe.stufe(stapel) + " max " + stapel.getMaxDamage();
        spieler.getInventory().add(stapel);
        src.sendSuccess(() -> Component.literal(meldung), false);
        return 1;
    }

    static int flicke(CommandSourceStack src, String art) {
        ServerPlayer spieler = src.getPlayer();
        if (spieler == null) {
            return 0;
        }
        ItemStack stapel = spieler.getMainHandItem();
        ReparaturRezept.Art a;
        try {
            // Upper-casing with Locale.ROOT maps naegel to NAEGEL whatever the server locale is.
            // Any name that is not a constant throws IllegalArgumentException and yields the usage
            // hint.
            a = ReparaturRezept.Art.valueOf(art.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            src.sendFailure(Component.literal("art: band|griff|schiene|blech|naegel"));
            return 0;
        }
        // anwenden gets a copy, so the held stack stays as it was until setItemInHand puts the
        // returned stack into the main hand.
        ItemStack neu = ReparaturRezept.anwenden(stapel.copy(), a);
        spieler.setItemInHand(InteractionHand.MAIN_HAND, neu);
        src.sendSuccess(() -> Component.literal("B7BEHELF flicke " + art
                + " -> " + Zustand.of(neu) + " dmg " + neu.getDamageValue()
                        + "/" + neu.getMaxDamage()), false);
        return 1;
    }

    static int info(CommandSourceStack src) {
        ServerPlayer spieler = src.getPlayer();
        if (spieler == null) {
            return 0;
        }
        ItemStack stapel = spieler.getMainHandItem();
        // These are the player's attribute totals with all active modifiers, not numbers read from
        // the item itself.
        double schaden = spieler.getAttributeValue(Attributes.ATTACK_DAMAGE);
        double tempo = spieler.getAttributeValue(Attributes.ATTACK_SPEED);
        // Locale.ROOT keeps a dot as the decimal separator, so an attack speed of 1.6 prints as
        // 1.600.
        String zeile = "B7BEHELF info "
                + BuiltInRegistries.ITEM.getKey(stapel.getItem())
                + " stufe=" + Stufe.stufe(stapel)
                + " max=" + stapel.getMaxDamage()
                + " dmg=" + stapel.getDamageValue()
                + " schaden=" + String.format(Locale.ROOT, "%.3f", schaden)
                + " tempo=" + String.format(Locale.ROOT, "%.3f", tempo)
                + " blut=" + WaffeItem.blutChance(stapel)
                + " zustand=" + Zustand.of(stapel)
                + " variante=" + Zustand.herkunft(stapel)
                + " werte=" + Werte.WAFFEN.size();
        src.sendSuccess(() -> Component.literal(zeile), false);
        return 1;
    }

    /**
     * The mark is set in the source's level. getLoadedBlockPos in the tree has already rejected
     * positions that are not loaded.
     */
    static int marke(CommandSourceStack src, BlockPos pos, String schluessel,
            String wert) {
        boolean gesetzt = Marken.setze(src.getLevel(), pos, schluessel, wert);
        src.sendSuccess(() -> Component.literal("B7BEHELF marke " + pos.toShortString()
                + " " + schluessel + "=" + wert + " " + gesetzt
                + " jetzt " + Marken.alle(src.getLevel(), pos)), false);
        // The result mirrors Marken.setze, so a mark that was not set gives 0, while the reply
        // still lists every mark now at the position.
        return gesetzt ? 1 : 0;
    }
}

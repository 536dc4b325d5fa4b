/*
 * Hands server players two written manuals once, checked from the player tick event, and lets them
 * fetch new copies by command. The tick handler reads two boolean flags from the player's
 * persistent data tag. It also asks an optional prologue, through reflection, for the player's
 * phase, and then gives books for the current scene, waits, or gives them and sets the permanent
 * flag. The clone listener carries the flags over to the new player entity. Books are built from
 * the HandbuchSeiten tables through buch, seite and taste, and legen places them.
 */
package de.calsator.physik.server;

import com.mojang.logging.LogUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.Commands;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.Filterable;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.WrittenBookContent;
import de.calsator.neofab.Bruecke;
import de.calsator.neofab.bus.api.IEventBus;
import de.calsator.neofab.fml.common.Mod;
import de.calsator.neofab.neoforge.common.NeoForge;
import de.calsator.neofab.neoforge.event.RegisterCommandsEvent;
import de.calsator.neofab.neoforge.event.entity.player.PlayerEvent;
import de.calsator.neofab.neoforge.event.tick.PlayerTickEvent;

import org.slf4j.Logger;

/**
 * Handbuecher fuer den Spieler: ein Steuerungsbuch und ein Buch mit ersten Schritten.
 * Sie werden einmalig verteilt und lassen sich per Befehl {@code /block7 buch} erneut holen.
 */
@Mod("b7_physik")
public final class Handbuch {

    private static final Logger LOG = LogUtils.getLogger();
    /**
     * Prefix for every translation key built here; e.g. the entry key "s.pc1" becomes
     * "book.b7_physik.s.pc1".
     */
    private static final String P = "book.b7_physik.";

    /**
     * Permanent flag: once true, the tick handler gives nothing more.
     */
    static final String GEGEBEN = "b7_physik.buecher_v2";
    /**
     * Set when books were given during a prologue scene; it leaves GEGEBEN unset.
     */
    static final String SZENE = "b7_physik.buecher_szene_v2";

    public Handbuch(IEventBus modBus) {
        NeoForge.EVENT_BUS.addListener(PlayerTickEvent.Post.class, Handbuch::tick);
        NeoForge.EVENT_BUS.addListener(PlayerEvent.Clone.class, Handbuch::klon);
        NeoForge.EVENT_BUS.addListener(RegisterCommandsEvent.class, Handbuch::befehle);
    }

    private static void tick(PlayerTickEvent.Post ereignis) {
        if (!(ereignis.getEntity() instanceof ServerPlayer spieler)) return;
        // Waits until tickCount reaches 200 and then checks every 40th tick (200, 240, 280, ...),
        // i.e. 10 s in and every 2 s at 20 ticks per second.
        if (spieler.tickCount < 200 || spieler.tickCount % 40 != 0) return;
        if (!spieler.isAlive() || spieler.isSpectator()) return;

        CompoundTag daten = Bruecke.persistentData(spieler);
        if (daten.getBooleanOr(GEGEBEN, false)) return;

        // Waehrend einer Prolog-Szene nur einmal je Szene-Markierung geben, ohne die Dauer-Markierung zu setzen.
        String phase = prologPhase(spieler);
        // The scene branch always returns, so GEGEBEN stays unset; once the phase leaves the
        // scenes, the code below gives a second set and sets the permanent flag.
        if (szene(phase)) {
            if (!daten.getBooleanOr(SZENE, false)) {
                geben(spieler);
                daten.putBoolean(SZENE, true);
                spieler.sendSystemMessage(Component.translatable("message.b7_physik.buecher_kurz"), true);
            }
            return;
        }

        // Wahl im Prolog noch offen: noch nichts geben
        if ("CHOICE_PENDING".equals(phase)) return;

        // Reached for "NONE", for "" (prologue missing or unreadable) and for any phase that is
        // neither a scene nor CHOICE_PENDING.
        geben(spieler);
        daten.putBoolean(GEGEBEN, true);
        spieler.sendSystemMessage(Component.translatable("message.b7_physik.buecher"));
        spieler.sendSystemMessage(Component.translatable("message.b7_physik.buecher_kurz"), true);
        LOG.info("B7PHYSIK Handbuch: Buecher an {} gegeben", spieler.getScoreboardName());
    }

    private static void klon(PlayerEvent.Clone ereignis) {
        CompoundTag alt = Bruecke.persistentData(ereignis.getOriginal());
        CompoundTag neu = Bruecke.persistentData(ereignis.getEntity());
        for (String schluessel : new String[]{GEGEBEN, SZENE}) {
            // Only true values are copied, so a flag already set on the new entity is never
            // cleared here.
            if (alt.getBooleanOr(schluessel, false)) neu.putBoolean(schluessel, true);
        }
    }

    private static void befehle(RegisterCommandsEvent ereignis) {
        // Registers the root literal twice with a different child; Brigadier merges nodes of the
        // same name, so /block7 buch and /block7 book both exist.
        for (String wort : new String[]{"buch", "book"}) {
            ereignis.getDispatcher().register(Commands.literal("block7")
                    .then(Commands.literal(wort).executes(anfrage -> {
                        // Throws for non-player sources, reported as a command error; the flags
                        // are neither read nor changed, so it works any number of times.
                        geben(anfrage.getSource().getPlayerOrException());
                        anfrage.getSource().sendSuccess(
                                () -> Component.translatable("message.b7_physik.buecher_befehl"), false);
                        return 1;
                    })));
        }
    }

    /** Gibt die beiden Buecher, Steuerung zuerst. */
    static void geben(ServerPlayer spieler) {
        legen(spieler, buch("vr_steuerung", "Block 7 Controls", HandbuchSeiten.STEUERUNG));
        legen(spieler, buch("erste_schritte", "Block 7 Survival", HandbuchSeiten.START));
    }

    /**
     * Baut ein beschriebenes Buch mit dem Autor "Block 7"; die Seiten werden nicht gefiltert.
     */
    static ItemStack buch(String schluessel, String titel, String[][] seiten) {
        List<Filterable<Component>> endseiten = new ArrayList<>();
        for (String[] seite : seiten) {
            endseiten.add(Filterable.passThrough(seite(seite)));
        }

        ItemStack buch = new ItemStack(Items.WRITTEN_BOOK);
        // Generation 0 marks an original; the content title is the untranslated titel argument.
        buch.set(DataComponents.WRITTEN_BOOK_CONTENT,
                new WrittenBookContent(Filterable.passThrough(titel), "Block 7", 0, endseiten, true));
        // Der angezeigte Name kommt uebersetzt aus der Sprachdatei.
        buch.set(DataComponents.CUSTOM_NAME,
                Component.translatable(P + schluessel)
                        .withStyle(s -> s.withItalic(false).withColor(ChatFormatting.GOLD)));
        return buch;
    }

    /** Eine Seite aus den Satz-Folgen zusammenbauen (Format siehe {@link HandbuchSeiten}). */
    static Component seite(String[] saetze) {
        // Adds a newline before every entry but the first, "L" included, so "L" itself adds
        // nothing and leaves an empty line; {"T:x","L","P:y"} gives title, blank line, text.
        MutableComponent erg = Component.empty();
        for (int i = 0; i < saetze.length; i++) {
            if (i > 0) erg.append(Component.literal("\n"));
            String satz = saetze[i];
            if ("L".equals(satz)) continue;
            // Drops the letter and the colon and splits on "|": field 0 is the text key, the rest
            // are key words. Any entry other than "L" needs at least two characters, or substring
            // throws.
            String[] fe = satz.substring(2).split("\\|");
            switch (satz.charAt(0)) {
                case 'T' -> erg.append(tr(fe[0]).withStyle(ChatFormatting.BOLD));
                // K puts the key on the next line, indented one space; Z keeps it on the same line
                // after two spaces. Both need a second field.
                case 'K' -> erg.append(tr(fe[0])).append(Component.literal("\n ")).append(taste(fe[1]));
                case 'Z' -> erg.append(tr(fe[0])).append(Component.literal("  ")).append(taste(fe[1]));
                case 'P' -> {
                    // Each field after the first becomes a translation argument in order;
                    // "P:e.werte|kb:..." passes one keybind argument.
                    Object[] stellen = new Object[fe.length - 1];
                    for (int j = 1; j < fe.length; j++) stellen[j - 1] = taste(fe[j]);
                    erg.append(Component.translatable(P + fe[0], stellen));
                }
                default -> erg.append(Component.literal(satz));
            }
        }
        return erg;
    }

    private static MutableComponent tr(String schluessel) {
        return Component.translatable(P + schluessel);
    }

    /**
     * Ein Tastensymbol aus "art:wert": "kb" ist eine Tastenbelegung, "kbh" eine Tastenbelegung
     * mit angehaengtem "halten", alles andere ein uebersetzter Text.
     */
    private static MutableComponent taste(String wort) {
        // Splits at the first colon; a word without one gives -1 and substring throws.
        // "kb:key.jump" becomes a keybind component shown as the bound key; "tx:t.wasd" falls to
        // default and translates "book.b7_physik.t.wasd".
        int trenner = wort.indexOf(':');
        String art = wort.substring(0, trenner);
        String belegung = wort.substring(trenner + 1);
        MutableComponent taste = switch (art) {
            case "kb" -> Component.keybind(belegung);
            case "kbh" -> Component.keybind(belegung).append(Component.literal(" ")).append(tr("halten"));
            default -> tr(belegung);
        };
        return taste.withStyle(ChatFormatting.DARK_BLUE);
    }

    /**
     * Das Buch in einen freien Platz des Hauptinventars legen; ist keiner frei, ins Inventar
     * einfuegen und einen Rest vor dem Spieler fallen lassen.
     */
    static void legen(ServerPlayer spieler, ItemStack stack) {
        Inventory inv = spieler.getInventory();
        // Slots 9 to 35 are the main inventory above the hotbar, so hotbar items stay where they
        // are.
        for (int i = 9; i < 36; i++) {
            if (inv.getItem(i).isEmpty()) {
                inv.setItem(i, stack);
                return;
            }
        }
        // Main inventory full: add may use the hotbar or merge into matching stacks, and it
        // shrinks the stack by what it placed. Any remainder is dropped at the player.
        inv.add(stack);
        if (!stack.isEmpty()) {
            ItemEntity fallen = new ItemEntity(spieler.level(),
                    spieler.getX(), spieler.getY() + 0.5D, spieler.getZ(), stack);
            fallen.setNoPickUpDelay();
            spieler.level().addFreshEntity(fallen);
        }
    }

    /** Ob die Prolog-Phase eine der Szenen ist. */
    static boolean szene(String phase) {
        // "NONE", "" and "CHOICE_PENDING" all count as no scene.
        return switch (phase) {
            case "TOWN", "HOUSE", "LAB", "SEWER", "CAUGHT", "BLACKOUT" -> true;
            default -> false;
        };
    }

    /**
     * Fragt die Prolog-Phase des Spielers per Reflektion ab. Ist der Prolog nicht abfragbar,
     * wird "" geliefert und die Abfrage danach nicht mehr versucht; unbekannte Spieler ergeben "NONE".
     */
    private static boolean prologFehlt;
    private static Method prologGet;
    private static Method prologKnown;
    private static Method prologEntry;

    static String prologPhase(ServerPlayer spieler) {
        // After one failed lookup, every later call returns "" without retrying, as long as the
        // class stays loaded.
        if (prologFehlt) return "";
        try {
            if (prologGet == null) {
                Class<?> daten = Class.forName("com.dtc.prologue.game.PrologueData");
                prologKnown = daten.getMethod("known", UUID.class);
                prologEntry = daten.getMethod("entry", UUID.class);
                prologGet = daten.getMethod("get", MinecraftServer.class);
            }
            Object prologData = prologGet.invoke(null, spieler.level().getServer());
            // Players unknown to the prologue get "NONE", which is not a scene, so they receive
            // the books on the next check.
            if (!((Boolean) prologKnown.invoke(prologData, spieler.getUUID()))) return "NONE";
            Object entry = prologEntry.invoke(prologData, spieler.getUUID());
            // Reads a public field named phase. An enum yields its constant name; null or a
            // non-enum value yields "", treated like no prologue.
            Object phase = entry.getClass().getField("phase").get(entry);
            return phase instanceof Enum<?> e ? e.name() : "";
        } catch (ReflectiveOperationException | RuntimeException | LinkageError ex) {
            prologFehlt = true; // einmal im Log sagen, der Rest bleibt still
            LOG.info("B7PHYSIK Handbuch: Prolog nicht abfragbar ({}), Buecher ohne Prolog-Abgleich",
                    ex.toString());
            return "";
        }
    }

}

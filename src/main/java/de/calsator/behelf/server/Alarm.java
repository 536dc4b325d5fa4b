package de.calsator.behelf.server;

import de.calsator.behelf.B7Behelf;
import de.calsator.behelf.block.AlarmanlageBlock;
import de.calsator.behelf.block.AlarmanlageBlock.Stand;
import de.morau.b7power.grid.GridRegion;
import de.morau.b7power.grid.GridRegions;
import de.morau.b7power.grid.GridService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.level.gameevent.GameEvent;
import de.calsator.neofab.fml.ModList;
import de.calsator.neofab.neoforge.common.NeoForge;
import de.calsator.neofab.neoforge.common.Tags;
import de.calsator.neofab.neoforge.event.VanillaGameEvent;
import de.calsator.neofab.neoforge.event.level.LevelEvent;
import de.calsator.neofab.neoforge.event.tick.LevelTickEvent;

/**
 * Alarmanlagen: Vorwarnung, Sirene, Kabel kappen und Zifferncode.
 *
 *  - Öffnet ein Spieler in Reichweite einer scharfen Anlage etwas oder
 *    zerstört er Glas, eine Tür oder Falltür, geht sie in die Vorwarnung.
 *  - Ist die Gegend laut b7_power dunkel, schaltet sie sich stattdessen ab.
 *  - Falsch geschnittene Kabel und drei falsche Codes lösen die Sirene aus.
 *
 * Ohne b7_power gilt kein Block als dunkel oder versorgt.
 */
public final class Alarm {

    /** Reichweite, mit der nach Anlagen gesucht wird. */
    public static final int R_H = 10, R_V = 5;

    /** Alle zwei Sekunden heulen, solange die Sirene läuft. */
    private static final int SIRENE_TAKT = 40;

    /** Ob b7_power geladen ist. */
    private static final boolean STROM = ModList.get().isLoaded("b7_power");
    public static final boolean STROMNETZ = STROM;

    /** Heulende Sirenen je Dimension → Endezeitpunkt (Game-Time). */
    private static final Map<ServerLevel, Map<BlockPos, Long>> SIRENEN = new HashMap<>();

    /** Zähler: ausgelöst, Sirenen, entschärft, Fehlschnitte, abgeschaltet. */
    public static final int[] ZAEHLER = new int[5];

    private Alarm() {
    }

    /** Registriert die Event-Listener. */
    public static void init() {
        NeoForge.EVENT_BUS.addListener(VanillaGameEvent.class, Alarm::onGameEvent);
        NeoForge.EVENT_BUS.addListener(LevelTickEvent.Post.class, Alarm::onTick);
        // Drops all per-level state on unload so entries never outlive their level.
        NeoForge.EVENT_BUS.addListener(LevelEvent.Unload.class, (LevelEvent.Unload e) -> {
            if (e.getLevel() instanceof ServerLevel sl) {
                SIRENEN.remove(sl);
                EINGABEN.remove(sl);
                FEHLER.remove(sl);
            }
        });
    }

    /**
     * Öffnet ein Spieler etwas oder zerstört er Glas, eine Tür oder Falltür,
     * löst jede scharfe Anlage in Reichweite aus. Zuschauer und Kreativmodus
     * bleiben außen vor.
     */
    private static void onGameEvent(VanillaGameEvent event) {
        GameEvent ge = event.getVanillaEvent().value();
        boolean geoeffnet = ge == GameEvent.BLOCK_OPEN.value();
        if (!geoeffnet && ge != GameEvent.BLOCK_DESTROY.value()) return;
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        if (!(event.getCause() instanceof ServerPlayer spieler)) return;
        if (spieler.isSpectator() || spieler.isCreative()) return;
        // The event position is rounded down to the block that contains it.
        BlockPos ort = BlockPos.containing(event.getEventPosition());
        if (!geoeffnet) {
            BlockState ziel = event.getContext().affectedState();
            // A destroy event without a block state is ignored. Opening counts for any block,
            // destruction only for glass, doors and trapdoors.
            if (ziel == null ||
                    !(ziel.is(Tags.Blocks.GLASS_BLOCKS)
                            || ziel.is(Tags.Blocks.GLASS_PANES)
                            || ziel.is(BlockTags.DOORS)
                            || ziel.is(BlockTags.TRAPDOORS))) return;
        }
        ausloesen(level, ort, spieler);
    }

    /**
     * Versetzt alle scharfen Anlagen in Reichweite in die Vorwarnung und gibt
     * ihre Anzahl zurück.
     */
    public static int ausloesen(ServerLevel level, BlockPos ort, ServerPlayer spieler) {
        int ausgeloest = 0;
        for (BlockPos pos : finden(level, ort)) {
            BlockState zustand = level.getBlockState(pos);
            if (zustand.getValue(AlarmanlageBlock.STAND) != Stand.SCHARF) continue;
            // Dark units count as triggered too, so the return value includes units that switched
            // off.
            ausgeloest++;
            ZAEHLER[0]++;
            if (dunkel(level, pos)) {
                // Ohne Strom schaltet sich die Anlage ab.
                level.setBlock(pos, zustand
                                .setValue(AlarmanlageBlock.STAND, Stand.AUS)
                                .setValue(AlarmanlageBlock.TAKT, 0),
                        Block.UPDATE_ALL);
                level.playSound(null, pos, B7Behelf.SND_ALARM_AKKU.get(),
                        SoundSource.BLOCKS, 0.8f, 1.0f);
                ZAEHLER[4]++;
                continue;
            }
            // Erst die Vorwarnung; ZAEHLER[1] zählt nur heulende Sirenen.
            level.setBlock(pos, zustand
                            .setValue(AlarmanlageBlock.STAND, Stand.VORWARNUNG)
                            .setValue(AlarmanlageBlock.TAKT, 0),
                    Block.UPDATE_ALL);
            piep(level, pos, 0);
            WarningTrigger.remember(level, pos, spieler);
            // Schedules the block tick that carries on the pre-warning.
            level.scheduleTick(pos, zustand.getBlock(),
                    AlarmanlageBlock.takt(0));
            if (spieler != null) {
                spieler.sendOverlayMessage(
                        Component.translatable("message.b7_behelf.alarm.vorwarnung"));
            }
        }
        return ausgeloest;
    }

    /** Alle Anlagen in Standardreichweite. */
    public static List<BlockPos> finden(ServerLevel level, BlockPos ort) {
        return finden(level, ort, R_H, R_V);
    }

    /**
     * Sucht Anlagen im Quader mit horizontalem Radius rH und vertikalem
     * Radius rV, nur in geladenen Chunks.
     */
    public static List<BlockPos> finden(ServerLevel level, BlockPos ort, int rH, int rV) {
        // Small initial capacity, as only a few units are expected per search.
        List<BlockPos> ergebnis = new ArrayList<>(2);
        int x0 = ort.getX() - rH, x1 = ort.getX() + rH;
        int z0 = ort.getZ() - rH, z1 = ort.getZ() + rH;
        // y is clamped to the level height. x and z are not.
        int y0 = Math.max(level.getMinY(), ort.getY() - rV);
        int y1 = Math.min(level.getMaxY(), ort.getY() + rV);
        Block anlage = B7Behelf.ALARMANLAGE.get();
        BlockPos.MutableBlockPos zeiger = new BlockPos.MutableBlockPos();
        // Sektionsweise suchen und Sektionen überspringen, deren Palette die
        // Anlage nicht enthalten kann.
        for (int cx = x0 >> 4; cx <= x1 >> 4; cx++) {
            for (int cz = z0 >> 4; cz <= z1 >> 4; cz++) {
                // Nur bereits geladene Chunks.
                LevelChunk chunk = level.getChunkSource().getChunkNow(cx, cz);
                if (chunk == null) continue;
                for (int sy = y0 >> 4; sy <= y1 >> 4; sy++) {
                    int index = chunk.getSectionIndexFromSectionY(sy);
                    // Clamped y can still map to a section index outside the chunk, so that range
                    // is checked.
                    if (index < 0 || index >= chunk.getSectionsCount()) continue;
                    LevelChunkSection sektion = chunk.getSection(index);
                    // maybeHas checks only the section palette and can say yes for blocks no
                    // longer present, so the exact check below is still needed. A no skips all
                    // 4096 positions.
                    if (sektion.hasOnlyAir() || !sektion.maybeHas(s -> s.is(anlage))) continue;
                    for (int x = Math.max(x0, cx << 4);
                         x <= Math.min(x1, (cx << 4) + 15); x++) {
                        for (int y = Math.max(y0, sy << 4);
                             y <= Math.min(y1, (sy << 4) + 15); y++) {
                            for (int z = Math.max(z0, cz << 4);
                                 z <= Math.min(z1, (cz << 4) + 15); z++) {
                                // The mask yields the local index for negative coordinates too,
                                // e.g. -1 & 15 = 15.
                                if (sektion.getBlockState(x & 15, y & 15, z & 15).is(anlage)) {
                                    // The mutable cursor is reused, so every stored position must
                                    // be copied with immutable().
                                    ergebnis.add(zeiger.set(x, y, z).immutable());
                                }
                            }
                        }
                    }
                }
            }
        }
        return ergebnis;
    }

    /** Vorwarnpiep, ab Schritt 9 etwas höher; macht zudem Lärm. */
    public static void piep(ServerLevel level, BlockPos pos, int schritt) {
        level.playSound(null, pos, B7Behelf.SND_ALARM_PIEP.get(),
                SoundSource.BLOCKS, 1f, schritt >= 9 ? 1.12f : 1.0f);
        Laerm.emit(level, pos, 0.3d, 10.0d, 20);
    }

    /** Scharf → heulen, 60 s lang. */
    public static void alarm(ServerLevel level, BlockPos pos, BlockState zustand,
                             ServerPlayer spieler) {
        // A second call does not extend the siren, restart the history or count twice.
        if (zustand.getValue(AlarmanlageBlock.STAND) == Stand.ALARM) return;
        level.setBlock(pos, zustand
                        .setValue(AlarmanlageBlock.STAND, Stand.ALARM)
                        .setValue(AlarmanlageBlock.TAKT, 0),
                Block.UPDATE_ALL);
        // The scheduled tick and the SIRENEN end time both use 1200 ticks (60 s), so they run out
        // together.
        level.scheduleTick(pos, zustand.getBlock(), AlarmanlageBlock.ALARM_TICKS);
        SIRENEN.computeIfAbsent(level, l -> new HashMap<>())
                .put(pos.immutable(), level.getGameTime() + AlarmanlageBlock.ALARM_TICKS);
        SirenHistory.start(level, pos);
        heulen(level, pos);
        ZombieAlarmBridge.start(level, pos, spieler);
        ZAEHLER[1]++;
        if (spieler != null) {
            spieler.sendOverlayMessage(Component.translatable(
                    "message.b7_behelf.alarm.sirene"));
        }
    }

    /** Beendet die Sirene und schaltet die Anlage aus. */
    public static void ende(ServerLevel level, BlockPos pos, BlockState zustand) {
        SirenHistory.stop(level, pos);
        Map<BlockPos, Long> liste = SIRENEN.get(level);
        if (liste != null) liste.remove(pos);
        level.setBlock(pos, zustand
                        .setValue(AlarmanlageBlock.STAND, Stand.AUS)
                        .setValue(AlarmanlageBlock.TAKT, 0),
                Block.UPDATE_ALL);
        level.playSound(null, pos, B7Behelf.SND_ALARM_AKKU.get(),
                SoundSource.BLOCKS, 0.8f, 1.0f);
        // Shutdowns by end of siren count in the same slot as shutdowns from darkness.
        ZAEHLER[4]++;
    }

    /** Heulansage: Sirenenton und Lärm. */
    private static void heulen(ServerLevel level, BlockPos pos) {
        level.playSound(null, pos, B7Behelf.SND_ALARM_SIRENE.get(),
                SoundSource.BLOCKS, 3f, 1f);
        Laerm.emit(level, pos, 1.0d, 40.0d, 50);
    }

    private static void onTick(LevelTickEvent.Post event) {
        // Runs on every level tick event, before the server-level check.
        SirenHistory.recover(event, SIRENEN);
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        Map<BlockPos, Long> liste = SIRENEN.get(level);
        if (liste == null || liste.isEmpty()) return;
        long jetzt = level.getGameTime();
        // At most one howl per siren every 40 ticks.
        if (jetzt % SIRENE_TAKT != 0) return;
        // Expired entries are removed through the iterator. Any removal during this loop must go
        // through it, or the map throws ConcurrentModificationException.
        Iterator<Map.Entry<BlockPos, Long>> it = liste.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<BlockPos, Long> eintrag = it.next();
            if (jetzt >= eintrag.getValue()) {
                it.remove();
                continue;
            }
            // Entries in unloaded chunks stay until their end time but make no sound.
            if (!level.isLoaded(eintrag.getKey())) continue;
            if (WarningTrigger.keepPulse(level, eintrag.getKey(), it)) {
                heulen(level, eintrag.getKey());
            }
        }
    }

    /**
     * Versucht, das Kabel zu kappen. Mit dem Seitenschneider, höherem Rang in
     * Fallenkunde und bei scharfer Anlage gelingt es eher; misslingt es, geht
     * die Sirene los.
     */
    public static void kabel(ServerLevel level, BlockPos pos, BlockState zustand,
                             ServerPlayer spieler, ItemStack stack,
                             InteractionHand hand) {
        // With the cutter, rank 5 and an armed unit: 0.62 + 0.30 + 0.15 = 1.07, capped to 0.95.
        // Bare hands, rank 0, not armed: 0.40. Rank counts at most 5.
        double chance = (stack.is(B7Behelf.SEITENSCHNEIDER.get()) ? 0.62d : 0.40d)
                + 0.06d * Math.min(5, Fertigkeit.rang(spieler, "b7_skills:trap_awareness"));
        if (zustand.getValue(AlarmanlageBlock.STAND) == Stand.SCHARF) chance += 0.15d;
        chance = Math.min(0.95d, chance);
        // Durability is spent before the roll, so a failed cut costs it too.
        stack.hurtAndBreak(1, spieler, hand);
        if (level.getRandom().nextDouble() < chance) {
            level.setBlock(pos, zustand
                            .setValue(AlarmanlageBlock.STAND, Stand.GEKAPPT)
                            .setValue(AlarmanlageBlock.TAKT, 0),
                    Block.UPDATE_ALL);
            level.playSound(null, pos, SoundEvents.SHEEP_SHEAR,
                    SoundSource.BLOCKS, 0.8f, 1.4f);
            level.playSound(null, pos, B7Behelf.SND_ALARM_AUS.get(),
                    SoundSource.BLOCKS, 0.5f, 0.8f);
            spieler.sendOverlayMessage(Component.translatable(
                    "message.b7_behelf.alarm.gekappt"));
            ZAEHLER[2]++;
            return;
        }
        // Daneben geschnitten: Sirene.
        level.playSound(null, pos, SoundEvents.SHEEP_SHEAR,
                SoundSource.BLOCKS, 0.8f, 1.0f);
        ZAEHLER[3]++;
        spieler.sendOverlayMessage(Component.translatable(
                "message.b7_behelf.alarm.falsch"));
        alarm(level, pos, zustand, spieler);
    }

    /**
     * Vierstelliger Code aus den Ziffern 1–9, abgeleitet aus Weltseed und
     * Position: dieselbe Anlage hat in derselben Welt immer denselben Code.
     */
    public static String code(ServerLevel level, BlockPos pos) {
        // Multiplication binds tighter than XOR and the shift binds tighter than XOR, so the
        // position is scaled before it is mixed with the seed, and each xor-shift folds high bits
        // into low ones. The result depends only on seed and position, so the code survives
        // restarts.
        long h = level.getSeed() ^ pos.asLong() * -7046029254386353131L;
        h = (h ^ h >>> 31) * -4658895280553007687L;
        h ^= h >>> 29;
        StringBuilder sb = new StringBuilder(4);
        for (int i = 0; i < 4; i++) {
            // floorMod keeps the digit in 0..8 even when h is negative, so each character is
            // always '1' to '9'. Dividing by 9 moves on to the next base-9 digit.
            sb.append((char) ('1' + Math.floorMod(h, 9)));
            h /= 9;
        }
        return sb.toString();
    }

    // Letzte Ziffereingaben je Anlage: nach 10 s ohne Taste wieder von vorn.
    private static final Map<ServerLevel, Map<BlockPos, Eingabe>> EINGABEN = new HashMap<>();
    // Falscheingaben seit dem letzten richtigen Code — nach drei gibt es Alarm.
    private static final Map<ServerLevel, Map<BlockPos, Integer>> FEHLER = new HashMap<>();

    private record Eingabe(String ziffern, long zuletzt) {
    }

    /**
     * Eine Ziffer per Tastendruck. Richtiger Code → Anlage aus, dreimal
     * daneben → Sirene. Ausgeschaltete oder gekappte Anlagen reagieren nicht.
     */
    public static void taste(ServerLevel level, BlockPos pos, BlockState zustand,
                             ServerPlayer spieler, int ziffer) {
        Stand stand = zustand.getValue(AlarmanlageBlock.STAND);
        level.playSound(null, pos, B7Behelf.SND_ALARM_PIEP.get(),
                SoundSource.BLOCKS, 0.35f, 1.6f);
        if (stand == Stand.AUS || stand == Stand.GEKAPPT) {
            spieler.sendOverlayMessage(Component.translatable(
                    "message.b7_behelf.alarm.tot"));
            return;
        }
        long jetzt = level.getGameTime();
        Map<BlockPos, Eingabe> eingaben = EINGABEN.computeIfAbsent(level,
                l -> new HashMap<>());
        Eingabe eingabe = eingaben.get(pos);
        // Digits expire 200 ticks (10 s) after the last key press. Older input is discarded and
        // the new digit starts a fresh entry.
        String bisher = eingabe != null && jetzt - eingabe.zuletzt() <= 200L
                ? eingabe.ziffern() : "";
        String neu = bisher + ziffer;
        if (neu.length() < 4) {
            eingaben.put(pos.immutable(), new Eingabe(neu, jetzt));
            spieler.sendOverlayMessage(Component.translatable(
                    "message.b7_behelf.alarm.eingabe",
                    "*".repeat(neu.length()) + "_".repeat(4 - neu.length())));
            return;
        }
        // The entry is cleared after every fourth digit, right or wrong, so each try starts empty.
        eingaben.remove(pos);
        if (neu.equals(code(level, pos))) {
            FEHLER.computeIfAbsent(level, l -> new HashMap<>()).remove(pos);
            // The siren must also leave SIRENEN, or onTick would keep howling until its end time
            // although the block is off.
            if (stand == Stand.ALARM) {
                SirenHistory.stop(level, pos);
                Map<BlockPos, Long> liste = SIRENEN.get(level);
                if (liste != null) liste.remove(pos);
            }
            level.setBlock(pos, zustand
                            .setValue(AlarmanlageBlock.STAND, Stand.AUS)
                            .setValue(AlarmanlageBlock.TAKT, 0),
                    Block.UPDATE_ALL);
            level.playSound(null, pos, B7Behelf.SND_ALARM_AUS.get(),
                    SoundSource.BLOCKS, 0.8f, 1.0f);
            spieler.sendOverlayMessage(Component.translatable(
                    "message.b7_behelf.alarm.code_richtig"));
            ZAEHLER[2]++;
            return;
        }
        // The count survives input timeouts and only resets on the right code or when the siren
        // starts.
        int versuche = FEHLER.computeIfAbsent(level, l -> new HashMap<>())
                .merge(pos.immutable(), 1, Integer::sum);
        level.playSound(null, pos, B7Behelf.SND_ALARM_AKKU.get(),
                SoundSource.BLOCKS, 0.6f, 0.7f);
        // Three wrong tries start the siren and reset the count. A siren that is already howling
        // is not started again.
        if (versuche >= 3 && stand != Stand.ALARM) {
            // The map is present because computeIfAbsent just ran.
            FEHLER.get(level).remove(pos);
            spieler.sendOverlayMessage(Component.translatable(
                    "message.b7_behelf.alarm.code_gesperrt"));
            alarm(level, pos, zustand, spieler);
        } else {
            spieler.sendOverlayMessage(Component.translatable(
                    "message.b7_behelf.alarm.code_falsch", 3 - versuche));
        }
    }

    /**
     * Code der nächstgelegenen Anlage im Format "1-2-3-4", oder null, wenn
     * keine in der Nähe ist.
     */
    public static String codeInDerNaehe(ServerLevel level, BlockPos pos) {
        BlockPos naechste = null;
        double naechsterAbstand = Double.MAX_VALUE;
        // Weiter suchen als beim Auslösen.
        for (BlockPos anlage : finden(level, pos, 32, 10)) {
            double d = anlage.distSqr(pos);
            if (d < naechsterAbstand) {
                naechsterAbstand = d;
                naechste = anlage;
            }
        }
        if (naechste == null) return null;
        String ziffern = code(level, naechste);
        // "1234" becomes "1-2-3-4".
        return ziffern.charAt(0) + "-" + ziffern.charAt(1) + "-"
                + ziffern.charAt(2) + "-" + ziffern.charAt(3);
    }

    /** Ein Zettel verrät den Code der nächsten Anlage, sofern es eine gibt. */
    public static void zettel(ServerLevel level, BlockPos pos, ServerPlayer spieler) {
        String ziffern = codeInDerNaehe(level, pos);
        level.playSound(null, pos, SoundEvents.BOOK_PAGE_TURN,
                SoundSource.BLOCKS, 0.6f, 1.1f);
        if (ziffern == null) {
            spieler.sendSystemMessage(Component.translatable(
                    "message.b7_behelf.zettel.ohne"));
            return;
        }
        // Einer von vier Texten, fest je Position.
        int stufe = Math.floorMod((int) (pos.asLong() ^ pos.asLong() >>> 21), 4);
        spieler.sendSystemMessage(Component.translatable(
                "message.b7_behelf.zettel." + stufe, ziffern));
    }

    // Zugriffe auf b7_power: fehlt die Mod oder schlägt der Aufruf fehl, gilt
    // der Block als weder dunkel noch versorgt.

    public static boolean dunkel(ServerLevel level, BlockPos pos) {
        // Checking STROM first means Strom, and with it every b7_power class, is only used when
        // the mod is loaded. LinkageError covers a missing or changed b7_power API.
        if (!STROM) return false;
        try {
            return Strom.dunkel(level, pos);
        } catch (RuntimeException | LinkageError e) {
            return false;
        }
    }

    public static boolean versorgt(ServerLevel level, BlockPos pos) {
        if (!STROM) return false;
        try {
            return Strom.versorgt(level, pos);
        } catch (RuntimeException | LinkageError e) {
            return false;
        }
    }

    /** Anzahl gerade heulender Sirenen in dieser Dimension. */
    public static int sirenen(ServerLevel level) {
        Map<BlockPos, Long> liste = SIRENEN.get(level);
        return liste == null ? 0 : liste.size();
    }

    /** Direkte Aufrufe in b7_power; nur nutzen, wenn die Mod geladen ist. */
    static final class Strom {
        static boolean dunkel(ServerLevel level, BlockPos pos) {
            GridRegion region = GridRegions.at(level.getServer(), pos.getX(), pos.getZ());
            // No region at this spot means not dark.
            return region != null && GridService.isDark(level.getServer(), region);
        }

        static boolean versorgt(ServerLevel level, BlockPos pos) {
            // Any region counts as supplied, dark or not.
            return GridRegions.at(level.getServer(), pos.getX(), pos.getZ()) != null;
        }
    }
}

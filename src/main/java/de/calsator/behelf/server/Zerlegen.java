/*
 * Runs a timed strip-down action on the server. A client packet starts a session for a block, or
 * at a workbench for the offhand item. The server checks the tool, reach, container contents and
 * protection, stores a Sitzung with the computed duration and answers with that tick count. A
 * second packet finishes it: the session is removed, then checked for elapsed time, unchanged tool
 * and slot, reach and a still-valid definition. After that, loot is rolled, the block is replaced
 * or the offhand item used up, and the tool is damaged. Definitions come from Quellen, and their
 * keys are sent to clients on datapack sync.
 */
package de.calsator.behelf.server;

import com.google.gson.JsonObject;

import de.calsator.behelf.B7Behelf;
import de.calsator.behelf.BehelfConfig;
import de.calsator.behelf.Werte;
import de.calsator.behelf.compat.AutoReset;
import de.calsator.behelf.net.BehelfNet;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Prediction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Container;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import de.calsator.neofab.neoforge.common.NeoForge;
import de.calsator.neofab.neoforge.event.OnDatapackSyncEvent;
import de.calsator.neofab.neoforge.event.entity.player.PlayerEvent;
import de.calsator.neofab.neoforge.network.PacketDistributor;

import org.jspecify.annotations.Nullable;

public final class Zerlegen {
    /**
     * Holds the reason the most recent fertig call stopped, or an empty string after a success;
     * volatile so a read from another thread sees the latest write.
     */
    public static volatile String letzterGrund = "";
    /**
     * Holds one open session per player, and a new start replaces the old one. Weak keys let an
     * entry vanish once the player object is unreachable; logout also removes it explicitly.
     */
    private static final Map<ServerPlayer, Sitzung> SITZUNGEN = new WeakHashMap<>();
    /**
     * Reach in blocks, compared squared against the distance from the eyes to the block centre.
     */
    private static final double REICHWEITE = 5;

    private Zerlegen() {
    }

    public static void init() {
        Quellen.init();
        // On every datapack sync, all definition keys are copied into one list packet and sent to
        // each relevant player.
        NeoForge.EVENT_BUS.addListener(OnDatapackSyncEvent.class, event -> {
            var liste = new BehelfNet.ZerlegbarListe(new ArrayList<>(Quellen.zerlegenAlle().keySet()));
            event.getRelevantPlayers().forEach(player -> PacketDistributor.sendToPlayer(player, liste));
        });
        NeoForge.EVENT_BUS.addListener(PlayerEvent.PlayerLoggedOutEvent.class,
                event -> {
                    if (event.getEntity() instanceof ServerPlayer player) {
                        SITZUNGEN.remove(player);
                    }
                });
    }

    /**
     * Looks up the tool type by the item's full registry id string; returns null for an empty
     * stack or an unlisted item.
     */
    public static Werte.@Nullable Werkzeug werkzeug(ItemStack stack) {
        if (stack.isEmpty()) {
            return null;
        }
        return Werte.ZERLEGE_WERKZEUG.get(BuiltInRegistries.ITEM.getKey(stack.getItem()).toString());
    }

    /**
     * Action 0 starts, 1 finishes, and any other value cancels by dropping the player's session.
     */
    public static void paket(ServerPlayer player, BehelfNet.Zerlegung daten) {
        switch (daten.aktion()) {
            case 0 -> start(player, daten.pos(), daten.werkplatz());
            case 1 -> fertig(player, daten.pos());
            default -> SITZUNGEN.remove(player);
        }
    }

    /**
     * The client always receives position, ticks and reason. With ticks <= 0 a non-empty reason is
     * also shown as a translated overlay, so an empty reason (out of reach, unloaded chunk) fails
     * without a message.
     */
    static void antwort(ServerPlayer player, BlockPos pos, int ticks, String grund) {
        PacketDistributor.sendToPlayer(player, new BehelfNet.ZerlegenAntwort(pos, ticks, grund));
        if (ticks <= 0 && !grund.isEmpty()) {
            player.sendOverlayMessage(Component.translatable(grund));
        }
    }

    /**
     * With REICHWEITE 5 the limit is 25, so a centre offset by 4 in x and 3 in y (distance exactly
     * 5) still counts as in reach.
     */
    static boolean inReichweite(ServerPlayer player, BlockPos pos) {
        return player.getEyePosition().distanceToSqr(Vec3.atCenterOf(pos)) <= REICHWEITE * REICHWEITE;
    }

    /**
     * At a workbench the definition comes from the offhand item, otherwise from the block state at
     * pos.
     */
    static @Nullable Def def(ServerPlayer player, BlockPos pos, boolean werkplatz) {
        return werkplatz
                ? Werkplatz.def(player.getOffhandItem())
                : Quellen.zerlegen(player.level().getBlockState(pos));
    }

    /**
     * Checks run in a fixed order: tool, reach and loaded chunk, workbench, definition, then for
     * blocks the container contents and protection. The first failure answers with ticks 0 and
     * leaves any earlier session untouched.
     */
    static void start(ServerPlayer player, BlockPos pos, boolean werkplatz) {
        ServerLevel level = player.level();
        ItemStack werkzeug = player.getMainHandItem();
        Werte.Werkzeug typ = werkzeug(werkzeug);
        if (typ == null) {
            antwort(player, pos, 0, "message.b7_behelf.zerlegen.werkzeug");
            return;
        }
        if (!inReichweite(player, pos) || !level.isLoaded(pos)) {
            antwort(player, pos, 0, "");
            return;
        }
        if (werkplatz && !Werkplatz.istWerkbank(level.getBlockState(pos))) {
            antwort(player, pos, 0, "message.b7_behelf.zerlegen.werkbank");
            return;
        }
        Def def = def(player, pos, werkplatz);
        if (def == null) {
            antwort(player, pos, 0, werkplatz
                    ? "message.b7_behelf.zerlegen.nebenhand" : "message.b7_behelf.zerlegen.nicht");
            return;
        }
        if (!werkplatz) {
            if (level.getBlockEntity(pos) instanceof Container inhalt && !inhalt.isEmpty()) {
                antwort(player, pos, 0, "message.b7_behelf.zerlegen.leeren");
                return;
            }
            if (!Schutz.darf(level, pos, player)) {
                antwort(player, pos, 0, "message.b7_behelf.zerlegen.schutz");
                return;
            }
        }
        // The session records the current game time, the tool stack and the selected slot, which
        // fertig later compares against.
        int ticks = dauer(player, werkzeug, typ, def);
        SITZUNGEN.put(player, new Sitzung(
                pos.immutable(), level.getGameTime(), ticks, werkzeug, player.getInventory().getSelectedSlot(), werkplatz));
        antwort(player, pos, ticks, "");
        // Tier-3 tools play the anvil sound at a higher pitch, and other tools play the chain
        // sound.
        level.playSound(null, pos,
                typ.stufe() == 3 ? SoundEvents.ANVIL_USE : SoundEvents.CHAIN_STEP,
                SoundSource.PLAYERS, 0.35F, typ.stufe() == 3 ? 1.8F : 1.2F);
    }

    /**
     * Converts seconds from the definition into ticks, scaled by the config factor, divided by
     * tool speed and never below 10. Speed rises linearly with tool quality above 1 and with the
     * careful_stripping rank. Example: sekunden 4, config 1.0 and tempo 2.0 give round(4 / 2 * 20)
     * = 40 ticks, while tempo 10 would give 8, raised to 10.
     */
    public static int dauer(ServerPlayer player, ItemStack werkzeug, Werte.Werkzeug typ, Def def) {
        int qualitaet = Math.max(1, Stufe.stufe(werkzeug));
        int praezise = Fertigkeit.rang(player, "b7_skills:careful_stripping");
        double tempo = typ.tempo()
                * (1 + Werte.TEMPO_JE_Q * (qualitaet - 1))
                * (1 + Werte.TEMPO_JE_RANG * praezise);
        return Math.max(10,
                (int) Math.round(def.sekunden() * BehelfConfig.get(BehelfConfig.ZERLEGEN_ZEIT, 1.0) / tempo * 20));
    }

    /**
     * Yield multiplier: the tool type's base yield times bonuses for quality above 1,
     * careful_stripping rank and workbench knowledge. Knowledge is divided by 5 before scaling,
     * and its bonus is capped at WISSEN_MAX.
     */
    public static double faktor(ServerPlayer player, ItemStack werkzeug, Werte.Werkzeug typ) {
        int qualitaet = Math.max(1, Stufe.stufe(werkzeug));
        int praezise = Fertigkeit.rang(player, "b7_skills:careful_stripping");
        double wissen = Math.min(Werte.WISSEN_MAX, (Fertigkeit.wissenWerkbank(player) / 5) * Werte.WISSEN_JE_5);
        return typ.ausbeute()
                * (1 + Werte.AUSBEUTE_JE_Q * (qualitaet - 1))
                * (1 + Werte.AUSBEUTE_JE_RANG * praezise)
                * (1 + wissen);
    }

    static void fertig(ServerPlayer player, BlockPos pos) {
        // The session is removed before any check, so every outcome ends it and a repeated finish
        // packet finds none.
        Sitzung sitzung = SITZUNGEN.remove(player);
        if (sitzung == null || !sitzung.pos().equals(pos)) {
            letzterGrund = "keine_sitzung";
            return;
        }
        ServerLevel level = player.level();
        long vergangen = level.getGameTime() - sitzung.start();
        // A finish is accepted up to 6 ticks early. With ticks 40, a packet at 34 elapsed ticks
        // passes, but one at 33 is rejected.
        if (vergangen < sitzung.ticks() - 6) {
            letzterGrund = "zu_frueh " + vergangen + "/" + sitzung.ticks();
            return;
        }
        ItemStack werkzeug = player.getMainHandItem();
        // Only the item type and the slot are compared, not the stack itself, so another tool of
        // the same type in the same slot passes.
        if (werkzeug.getItem() != sitzung.werkzeug().getItem()
                || player.getInventory().getSelectedSlot() != sitzung.slot()
                || werkzeug(werkzeug) == null) {
            letzterGrund = "werkzeug_gewechselt";
            return;
        }
        if (!inReichweite(player, pos)) {
            letzterGrund = "reichweite";
            return;
        }
        // The definition is read again, because the block or the offhand item may have changed
        // since start.
        Def def = def(player, pos, sitzung.werkplatz());
        if (def == null) {
            letzterGrund = "nicht_zerlegbar";
            return;
        }
        BlockState alt = level.getBlockState(pos);
        Werte.Werkzeug typ = werkzeug(werkzeug);
        // Loot is rolled before anything changes. The wood type comes from the offhand item's path
        // at a workbench, or from the block's path otherwise.
        List<ItemStack> beute = ausbeute(def,
                holzart(sitzung.werkplatz()
                        ? BuiltInRegistries.ITEM.getKey(player.getOffhandItem().getItem()).getPath()
                        : BuiltInRegistries.BLOCK.getKey(alt.getBlock()).getPath()),
                faktor(player, werkzeug, typ), level.getRandom());
        if (sitzung.werkplatz()) {
            player.getOffhandItem().shrink(1);
        } else {
            // For blocks, protection is checked again as a break check before replacing. A failure
            // here or in nachher returns before any loot is handed out or the tool is damaged.
            if (!Schutz.abbau(level, pos, alt, player)) {
                letzterGrund = "schutz";
                antwort(player, pos, 0, "message.b7_behelf.zerlegen.schutz");
                return;
            }
            if (!nachher(level, player, pos, alt, def)) {
                letzterGrund = "nachher";
                return;
            }
        }
        letzterGrund = "";
        for (ItemStack stack : beute) {
            // Items the inventory cannot take are dropped at the player instead.
            if (!player.getInventory().add(stack)) {
                player.drop(stack, false, Prediction.SERVER_ONLY);
            }
        }
        // Damages the tool by the definition's durability cost, applied to the main-hand tool
        // after the loot is handed out.
        werkzeug.hurtAndBreak(def.haltbarkeit(), player, EquipmentSlot.MAINHAND);
        level.playSound(null, pos, SoundEvents.IRON_TRAPDOOR_OPEN, SoundSource.PLAYERS, 0.6F, 0.7F);
        Laerm.emit(level, pos, 0.45, 10.0, 40);
    }

    /**
     * The first HOLZARTEN entry found anywhere in the path wins, so list order decides overlapping
     * names, and "oak" is returned when nothing matches.
     */
    static String holzart(String pfad) {
        for (String art : Werte.HOLZARTEN) {
            if (pfad.contains(art)) {
                return art;
            }
        }
        return "oak";
    }

    static List<ItemStack> ausbeute(Def def, String holz, double faktor, RandomSource random) {
        List<ItemStack> beute = new ArrayList<>();
        for (Ausbeute eintrag : def.ausbeute()) {
            // Entries with chance below 1 roll against chance times faktor, with faktor capped at
            // 1.5. Example: chance 0.4 and faktor 2 give 0.6. Entries with chance 1 skip the roll.
            if (eintrag.chance() < 1.0 && random.nextDouble() >= eintrag.chance() * Math.min(1.5, faktor)) {
                continue;
            }
            // The <holz> placeholder takes the wood type. Unknown ids ending in _planks fall back
            // to oak planks, and other unknown ids are skipped.
            String ziel = eintrag.item().replace("<holz>", holz);
            var item = BuiltInRegistries.ITEM.getOptional(
                    Identifier.parse(ziel)).orElse(null);
            if (item == null && ziel.endsWith("_planks")) {
                item = BuiltInRegistries.ITEM.getOptional(
                        Identifier.parse("minecraft:oak_planks")).orElse(null);
            }
            if (item == null) {
                continue;
            }
            // The raw count is uniform in [min, max], or exactly min when max is not greater than
            // min. Only guaranteed entries are scaled by faktor.
            double roh = eintrag.min()
                    + (eintrag.max() > eintrag.min() ? random.nextInt(eintrag.max() - eintrag.min() + 1) : 0);
            double soll = roh * (eintrag.chance() < 1.0 ? 1.0 : faktor);
            // The fractional part becomes a chance of one extra item. For soll 2.3 the result is
            // 2, plus 1 with 30% probability, so the expected count equals soll.
            int menge = (int) Math.floor(soll) + ((random.nextDouble() < soll - Math.floor(soll)) ? 1 : 0);
            if (menge <= 0) {
                continue;
            }
            ItemStack vorlage = new ItemStack(item);
            int maxStapel = vorlage.getMaxStackSize();
            // The amount is split into stacks of at most the item's max stack size. Each
            // damageable stack gets a quality of 1 or 2.
            while (menge > 0) {
                ItemStack teil = vorlage.copyWithCount(Math.min(maxStapel, menge));
                menge -= teil.getCount();
                if (teil.isDamageableItem()) {
                    Stufe.setze(teil, 1 + random.nextInt(2));
                }
                beute.add(teil);
            }
        }
        return beute;
    }

    /**
     * Spawns 20 block particles at the centre, then acts on def.nachher. "auto" goes to AutoReset
     * when SETTLEMENTS is on, otherwise it clears each cell Wrack.zellen returns. "block:<id>"
     * places that block, copying facing and waterlogged. Anything else, including an unknown block
     * id, leaves the old fluid's block (air if there was none), and "truemmer:<kind>" also places
     * 1 or 2 debris. Only AutoReset can make it return false.
     */
    static boolean nachher(ServerLevel level, ServerPlayer player, BlockPos pos,
            BlockState alt, Def def) {
        level.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, alt),
                pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, 20, 0.3, 0.3, 0.3, 0.05);
        String nachher = def.nachher();
        if (nachher.equals("auto")) {
            if (B7Behelf.SETTLEMENTS) {
                return AutoReset.zerlegen(level, pos, alt);
            }
            for (BlockPos z : Wrack.zellen(level, pos, alt)) {
                level.setBlock(z, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
            }
            return true;
        }
        if (nachher.startsWith("block:")) {
            Block block = BuiltInRegistries.BLOCK.getOptional(
                    Identifier.parse(nachher.substring(6))).orElse(null);
            if (block != null) {
                BlockState neu = block.defaultBlockState();
                for (String eigenschaft : List.of("facing", "waterlogged")) {
                    neu = Wrack.kopiere(alt, neu, eigenschaft);
                }
                level.setBlock(pos, neu, Block.UPDATE_ALL);
                return true;
            }
        }
        level.setBlock(pos, alt.getFluidState().createLegacyBlock(), Block.UPDATE_ALL);
        if (nachher.startsWith("truemmer:")) {
            Truemmer.ablegen(level, pos, nachher.substring(9), 1 + level.getRandom().nextInt(2));
        }
        return true;
    }

    public record Ausbeute(String item, int min, int max, double chance) {
    }

    /** Ein zerlegbares Objekt. */
    public record Def(String id, String art,
                      double sekunden, int haltbarkeit,
                      List<Ausbeute> ausbeute, String nachher) {

        /**
         * Fills in per-art defaults when sekunden or haltbarkeit are absent; the ausbeute array
         * must be present. Each entry defaults to min 1, max 1 and chance 1.0, nachher defaults to
         * "truemmer:holz", and the entry list is stored as an unmodifiable copy.
         */
        static Def parse(String id, JsonObject json) {
            String art = json.has("art") ? json.get("art").getAsString() : "holz";
            double sekunden = json.has("sekunden") ? json.get("sekunden").getAsDouble() : switch (art) {
                case "gross" -> 7;
                case "klein" -> 3;
                case "automat" -> 10;
                case "auto" -> 20;
                case "metall" -> 5;
                default -> 4;
            };
            int halt = json.has("haltbarkeit") ? json.get("haltbarkeit").getAsInt() : switch (art) {
                case "gross" -> 3;
                case "automat" -> 4;
                case "auto" -> 6;
                case "klein" -> 1;
                default -> 2;
            };
            List<Ausbeute> ausbeute = new ArrayList<>();
            for (var eintrag : json.getAsJsonArray("ausbeute")) {
                JsonObject obj = eintrag.getAsJsonObject();
                ausbeute.add(new Ausbeute(
                        obj.get("item").getAsString(),
                        obj.has("min") ? obj.get("min").getAsInt() : 1,
                        obj.has("max") ? obj.get("max").getAsInt() : 1,
                        obj.has("chance") ? obj.get("chance").getAsDouble() : 1.0));
            }
            return new Def(id, art, sekunden, halt, List.copyOf(ausbeute),
                    json.has("nachher") ? json.get("nachher").getAsString() : "truemmer:holz");
        }
    }

    /**
     * Snapshot taken at start: fertig checks pos, elapsed time since start against ticks, the
     * tool's item and slot, and uses werkplatz to choose the definition source.
     */
    record Sitzung(BlockPos pos, long start, int ticks,
                   ItemStack werkzeug, int slot, boolean werkplatz) {
    }
}

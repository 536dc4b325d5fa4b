/*
 * Turns events from the physics library into this mod's items and effects. When a prop part is
 * removed or a block is picked up, the item given is looked up in the Quellen source table and
 * stamped with the origin block id, a variant and a tier taken from the world. Glass bottles that
 * break give bleeding and, after a melee hit, a bottle neck. init must run once to register the
 * listeners and the part-state provider. Two weak per-player maps are filled by the attack and
 * item-destroy listeners; onBroken reads them to tell whether a bottle broke in melee during the
 * current tick.
 */
package de.calsator.behelf.compat;

import de.calsator.behelf.B7Behelf;
import de.calsator.behelf.Zustand;
import de.calsator.behelf.server.Blutung;
import de.calsator.behelf.server.Flasche;
import de.calsator.behelf.server.Marken;
import de.calsator.behelf.server.Quellen;
import de.calsator.behelf.server.Stufe;
import de.calsator.physik.api.PhysikEvents;
import de.calsator.physik.item.Held;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import de.calsator.neofab.bus.api.EventPriority;
import de.calsator.neofab.neoforge.common.NeoForge;
import de.calsator.neofab.neoforge.event.entity.player.AttackEntityEvent;
import de.calsator.neofab.neoforge.event.entity.player.PlayerDestroyItemEvent;
import de.calsator.neofab.neoforge.event.entity.player.PlayerInteractEvent;

import org.jspecify.annotations.Nullable;

/**
 * Anbindung an b7-physik: Teile-Abbau, Zusatzzustand je Bauteil, Bruch von Glas, Aufheben.
 */
public final class PhysikCompat {
    private PhysikCompat() {}

    /**
     * Registers every listener and the part-state provider under the id "b7_behelf", then installs
     * MovingMarks. Nothing here guards against a second call, so calling it twice would register
     * each handler twice.
     */
    public static void init() {
        NeoForge.EVENT_BUS.addListener(PhysikEvents.PartRemove.class, PhysikCompat::onPartRemove);
        NeoForge.EVENT_BUS.addListener(PhysikEvents.PartRemoved.class, PhysikCompat::onPartRemoved);
        NeoForge.EVENT_BUS.addListener(PhysikEvents.ObjectBroken.class, PhysikCompat::onBroken);
        NeoForge.EVENT_BUS.addListener(PhysikEvents.PickUp.class, PhysikCompat::onPickUp);
        // HIGHEST: vor den uebrigen Handlern.
        NeoForge.EVENT_BUS.addListener(EventPriority.HIGHEST, PlayerDestroyItemEvent.class, PhysikCompat::onDestroyItem);
        NeoForge.EVENT_BUS.addListener(EventPriority.HIGHEST, AttackEntityEvent.class, PhysikCompat::onAttack);
        NeoForge.EVENT_BUS.addListener(PlayerInteractEvent.LeftClickBlock.class, PhysikCompat::onLeftClickBlock);

        // Keys reach the provider with a namespace prefix. Both get and set drop everything up to
        // and including the first colon, and pass the key whole when it has no colon.
        de.calsator.physik.api.PartStateApi.register("b7_behelf", new de.calsator.physik.api.PartStateApi.Provider() {
            @Override public String get(net.minecraft.world.level.BlockGetter level, net.minecraft.core.BlockPos pos,
                                        net.minecraft.world.level.block.state.BlockState state, String key) {
                // indexOf gives -1 when there is no colon, so substring(0) keeps the full key. For
                // example, "b7_behelf:beine" becomes "beine".
                String k = key.substring(key.indexOf(':') + 1);
                if (k.equals("beine")) {
                    // Reports four minus the set bits in the low four bits of the fallen block's
                    // leg mask. A mask of 0b0101 has two set bits and gives "2"; 0xF gives "0".
                    // Without a fallen block entity the answer is "4".
                    if (level == null || pos == null
                        || !(level.getBlockEntity(pos) instanceof de.calsator.physik.block.FallenBlockEntity be)) return "4";
                    return Integer.toString(Math.max(0, 4 - Integer.bitCount(be.legs() & 0xF)));
                }
                // frei_{pfad}: "ja", ausser das Item ist abgeschaltet - dann "nein".
                if (k.startsWith("frei_")) {
                    // The text after "frei_" is looked up as an item id in this mod's namespace.
                    // An unknown id gives null, and the answer is then "ja".
                    net.minecraft.world.item.Item it = net.minecraft.core.registries.BuiltInRegistries.ITEM
                        .getOptional(B7Behelf.id(k.substring(5))).orElse(null);
                    return it != null && it.builtInRegistryHolder().is(ABGESCHALTET) ? "nein" : "ja";
                }
                // Every other key is passed to the block's stored marks.
                return Marken.wert(level, pos, k);
            }
            @Override public boolean set(net.minecraft.server.level.ServerLevel level, net.minecraft.core.BlockPos pos,
                                         net.minecraft.world.level.block.state.BlockState state, String key, String value) {
                // Returns whatever Marken.setze reports, after stripping the prefix the same way
                // get does.
                return Marken.setze(level, pos, key.substring(key.indexOf(':') + 1), value);
            }
        });
        B7Behelf.LOGGER.info("B7BEHELF b7-physik angebunden (Teile, Zusatzzustand, Bruch, Aufheben)");
        de.calsator.behelf.server.MovingMarks.install();
    }

    /**
     * Prop-Teil abgebaut: passendes Bauteil-Item aus dem Quelleintrag ins Event haengen,
     * mit Herkunft, Variante und Stufe aus der Welt.
     */
    private static void onPartRemove(PhysikEvents.PartRemove e) {
        // Runs before the part comes off. It may change the resulting block state, replace the
        // dropped item, or cancel the removal.
        ServerLevel level = e.player().level();
        BlockState src = e.before();
        // Wird aus einem Zaun eine Luecke, uebernimmt die Luecke den Zustand des Zauns.
        if (e.after().getBlock() instanceof de.calsator.behelf.block.ZaunLueckeBlock zaun
            && !(src.getBlock() instanceof de.calsator.behelf.block.ZaunLueckeBlock)) {
            // The instanceof check on src stops the conversion when the block is already a gap, so
            // an existing gap keeps its own state.
            e.setAfter(zaun.vonZaun(src));
        }
        // The entry is found from the block state before removal and the part name. A missing
        // entry is normal for parts the table does not list.
        Quellen.Eintrag q = Quellen.get(src, e.part());
        ItemStack proto = e.item();
        // Beine ohne eigenen Quelleintrag: Standardbein nach dem Blocknamen.
        boolean direkt = "legs".equals(e.source());
        // The standard leg is used only when the part comes from the "legs" source. Other parts
        // without an entry keep the item the event brought.
        if (q == null && direkt) q = beinStandard(src);
        // With no entry, the event's item stays in place. Only this mod's own items with tier 0
        // are changed, and they get the world tier.
        if (q == null) {
            // Kein Quelleintrag: eigenes Item ohne Stufe bekommt die Stufe der Welt.
            if (!proto.isEmpty() && net.minecraft.core.registries.BuiltInRegistries.ITEM.getKey(proto.getItem())
                .getNamespace().equals("b7_behelf")
                && de.calsator.behelf.server.Stufe.stufe(proto) == 0) {
                de.calsator.behelf.server.Stufe.setze(proto, Stufe.welt(level, e.pos(), src, e.part()));
            }
            return;
        }
        Item item = Quellen.item(q);
        // If the entry names no known item, the event is left as it is.
        if (item == null) return;
        // Abgeschaltete Items (#b7_behelf:abgeschaltet): Abbau wird abgebrochen.
        if (item.builtInRegistryHolder().is(ABGESCHALTET)) { e.setCanceled(true); return; }
        // Reissen/Treten: mit der Nagel-Chance des Eintrags wird aus der Brettkeule ein Nagelbrett.
        boolean schlag = e.method().equals("tear") || e.method().equals("kick");
        // naegel is used as a probability. At 0.25, about one tear or kick in four swaps the item.
        // The swap happens only when the chosen item is the plank club and the nail plank item
        // exists.
        if (q.naegel() > 0 && schlag && level.getRandom().nextDouble() < q.naegel()) {
            Item nagelbrett = net.minecraft.core.registries.BuiltInRegistries.ITEM
                .getOptional(Identifier.parse("b7_gear:nail_plank")).orElse(null);
            if (nagelbrett != null && item == net.minecraft.core.registries.BuiltInRegistries.ITEM
                .getOptional(Identifier.parse("b7_gear:plank_club")).orElse(null)) item = nagelbrett;
        }
        ItemStack stack = new ItemStack(item);
        // The count is min + nextInt(max-min+1), both ends included. With min 2 and max 4 the
        // result is 2, 3 or 4, capped at the item's default stack size. Math.max(1, ...) keeps the
        // bound positive when max < min, and the count is then min. When both are 1 or less, the
        // count stays 1.
        if (q.max() > 1 || q.min() > 1) {
            stack.setCount(Math.min(item.getDefaultMaxStackSize(),
                q.min() + level.getRandom().nextInt(Math.max(1, q.max() - q.min() + 1))));
        }
        // Stores the origin block's full registry id, namespace included.
        stack.set(B7Behelf.HERKUNFT.get(),
            net.minecraft.core.registries.BuiltInRegistries.BLOCK.getKey(src.getBlock()).toString());
        // Variante mit {eigenschaft}-Platzhaltern gegen den Blockzustand aufloesen.
        if (!q.variante().isEmpty()) Zustand.setHerkunft(stack, platzhalter(q.variante(), src));
        // Stufe aus der Welt plus Bonus des Eintrags, auf 1 bis 6 begrenzt.
        int roh = Stufe.welt(level, e.pos(), src, e.part());
        // Example: world tier 5 with bonus 3 gives 8, which is clamped to 6. World tier 0 with
        // bonus 0 is raised to 1.
        int stufe = Math.max(1, Math.min(6, roh + q.stufeBonus()));
        // Only damageable items and shields carry a tier. Other items get no tier here.
        if (stack.isDamageableItem() || stack.getItem() instanceof de.calsator.behelf.item.SchildItem)
            Stufe.setze(stack, stufe);
        // Gerissene oder getretene Teile sind in der Haelfte der Faelle um 10-45% abgenutzt.
        if (schlag && stack.isDamageableItem() && level.getRandom().nextDouble() < 0.5) {
            // Example: with max damage 100 and a roll of 0.5, the factor is 0.1 + 0.175 = 0.275,
            // which rounds to 28. The Math.min cap keeps at least one point of durability left.
            int bruch = Math.round(stack.getMaxDamage() * (0.1f + level.getRandom().nextFloat() * 0.35f));
            stack.setDamageValue(Math.min(stack.getMaxDamage() - 1, bruch));
        }
        // Sets the event's item here; the fire-extinguisher fill below is then set on this same
        // stack object.
        e.setItem(stack);
        // Feuerloescher mit zufaelliger Fuellung von 30 bis 100.
        if (stack.getItem() instanceof de.calsator.behelf.item.FeuerloescherItem)
            stack.set(B7Behelf.FUELLUNG.get(), 30 + level.getRandom().nextInt(71));
    }

    /**
     * Ersetzt {eigenschaft}-Platzhalter durch den Wert der Eigenschaft im Blockzustand;
     * unbekannte Eigenschaften werden leer.
     */
    static String platzhalter(String spalte, net.minecraft.world.level.block.state.BlockState state) {
        // A string without '{' is returned unchanged. Example: "leg_{facing}" with facing=north
        // becomes "leg_north". An unclosed '{' and the rest after it are copied as written.
        if (spalte.indexOf('{') < 0) return spalte;
        StringBuilder out = new StringBuilder();
        int i = 0;
        while (i < spalte.length()) {
            int a = spalte.indexOf('{', i), z = a < 0 ? -1 : spalte.indexOf('}', a);
            if (a < 0 || z < 0) { out.append(spalte, i, spalte.length()); break; }
            out.append(spalte, i, a);
            // The property is looked up by the text between the braces, using the block's own
            // state definition. An unknown name gives null and adds nothing.
            net.minecraft.world.level.block.state.properties.Property p =
                state.getBlock().getStateDefinition().getProperty(spalte.substring(a + 1, z));
            out.append(p == null ? "" : p.getName(state.getValue(p)));
            i = z + 1;
        }
        return out.toString();
    }

    /**
     * Standardbein: Tische geben tischbein, sonst stuhlbein in der Holzart aus dem Blocknamen;
     * Metall-, Kunststoff- und Klappmoebel geben rohrstueck.
     */
    static Quellen.@Nullable Eintrag beinStandard(net.minecraft.world.level.block.state.BlockState src) {
        // Always returns an entry. The check is on the block id path, without the namespace.
        String path = net.minecraft.core.registries.BuiltInRegistries.BLOCK.getKey(src.getBlock()).getPath();
        boolean tisch = src.is(de.calsator.physik.core.PhysikRules.tag("legs/table"));
        // Metall-, Kunststoff- und Klappmoebel.
        boolean rohr = path.contains("metal") || path.contains("stool") || path.contains("plastic")
            || path.contains("camping") || path.contains("lab_bench") || path.contains("canteen")
            || path.contains("folding");
        // The loop overwrites art on each match, so when the path contains two wood names, the one
        // later in HOLZARTEN wins.
        String art = "oak"; // letzte passende Holzart im Blocknamen, sonst Eiche
        for (String h : de.calsator.behelf.Werte.HOLZARTEN) if (path.contains(h)) art = h;
        // The pipe test comes first, so a metal table gives a pipe piece, not a table leg.
        return rohr ? new Quellen.Eintrag(B7Behelf.id("rohrstueck"), "chrom", 0, 0)
                    : new Quellen.Eintrag(B7Behelf.id(tisch ? "tischbein" : "stuhlbein"), art, 0, 0);
    }

    /**
     * Teil entfernt: bei Tueren bekommt die andere Tuerhaelfte dieselbe Marke "ab";
     * danach Holzbruch-Geraeusch.
     */
    private static void onPartRemoved(PhysikEvents.PartRemoved e) {
        // Runs after the part is removed. The state read here is the block as it now stands.
        ServerLevel level = e.player().level();
        BlockState state = level.getBlockState(e.pos());
        if (e.part().startsWith("tuer_") && state.hasProperty(
                net.minecraft.world.level.block.state.properties.BlockStateProperties.DOUBLE_BLOCK_HALF)) {
            boolean untere = state.getValue(net.minecraft.world.level.block.state.properties.BlockStateProperties
                .DOUBLE_BLOCK_HALF) == net.minecraft.world.level.block.state.properties.DoubleBlockHalf.LOWER;
            // The lower half mirrors to the block above and the upper half to the block below. The
            // mark is copied only when that neighbour is the same block, so a different block
            // there is left alone.
            BlockPos partner = untere ? e.pos().above() : e.pos().below();
            if (level.getBlockState(partner).getBlock() == state.getBlock())
                Marken.setze(level, partner, e.part(), "ab");
        }
        // Zaunluecke pruefen, ob sie leer ist.
        BlockState nach = level.getBlockState(e.pos());
        if (nach.getBlock() instanceof de.calsator.behelf.block.ZaunLueckeBlock zaun)
            zaun.leerPruefen(e.player().level(), e.pos(), nach);
        // The sound plays for every part removal, not only for doors or fences.
        e.player().level().playSound(null, e.pos(), net.minecraft.sounds.SoundEvents.WOOD_BREAK,
            net.minecraft.sounds.SoundSource.BLOCKS, 0.4f, 0.8f);
    }

    /** Je Spieler: Tick des letzten zerbrochenen gehaltenen Objekts und letztes Angriffsziel. */
    private static final Map<ServerPlayer, Long> MELEE_BREAK = new java.util.WeakHashMap<>();
    private static final Map<ServerPlayer, Entity> LAST_TARGET = new java.util.WeakHashMap<>();

    /**
     * Records the target of each attack event from a server player, whether or not the attack does
     * damage. Each new attack overwrites the earlier one.
     */
    private static void onAttack(AttackEntityEvent e) {
        if (e.getEntity() instanceof ServerPlayer p) LAST_TARGET.put(p, e.getTarget());
    }

    /**
     * Stamps the current game tick only when the destroyed item is a held physics object. onBroken
     * compares this tick with the break tick.
     */
    private static void onDestroyItem(PlayerDestroyItemEvent e) {
        if (!(e.getEntity() instanceof ServerPlayer p)) return;
        if (Held.is(e.getOriginal())) MELEE_BREAK.put(p, p.level().getGameTime());
    }

    /**
     * Item tag b7_behelf:abgeschaltet. Part removal cancels for items in it, and "frei_" keys
     * answer "nein" for them.
     */
    public static final TagKey<Item> ABGESCHALTET =
        TagKey.create(net.minecraft.core.registries.Registries.ITEM, B7Behelf.id("abgeschaltet"));

    /** Flaschen und Glaeser, erkannt an der Block-ID. */
    static boolean flasche(BlockState s) {
        // Matches on the full id, namespace included. ":jar" matches only when the path is exactly
        // "jar".
        String key = net.minecraft.core.registries.BuiltInRegistries.BLOCK
            .getKey(s.getBlock()).toString();
        return key.contains("bottle") || key.endsWith(":jar") || key.contains("wine") || key.contains("beer");
    }

    /**
     * The clear glass check runs first, so an id containing both "jar" and "beer" is "klar".
     * Anything not matched is "gruen".
     */
    static String farbe(BlockState s) {
        String path = net.minecraft.core.registries.BuiltInRegistries.BLOCK.getKey(s.getBlock()).getPath();
        // Klarglas: bottle_2, Messbecher, Glaeser.
        if (path.contains("bottle_2") || path.contains("measuring") || path.contains("jar")) return "klar";
        if (path.contains("beer") || path.contains("brown")) return "braun";
        return "gruen";
    }

    /** Glasflasche zerbrochen: im Nahkampf Hals in die Hand und Blutung am Ziel, sonst selten Blutung beim Getroffenen. */
    private static void onBroken(PhysikEvents.ObjectBroken e) {
        // Acts only on glass-class breaks of a bottle block that have a player as cause.
        ServerPlayer player = e.cause();
        if (player == null || !"glas".equals(e.cls()) || !flasche(e.original())) return;
        ServerLevel level = e.level();
        Long bruchTick = MELEE_BREAK.get(player);
        // The boxed Long is unboxed for ==. A break counts as melee only when the held item was
        // destroyed in this same game tick.
        boolean nah = bruchTick != null && bruchTick == level.getGameTime();
        var ziel = LAST_TARGET.get(player);
        if (nah) {
            // Im selben Tick im Nahkampf zerbrochen: lebendes Ziel in der Naehe blutet,
            // der Spieler bekommt den Flaschenhals.
            if (ziel instanceof LivingEntity leb && leb.isAlive() && leb.distanceToSqr(e.at()) < 3.0 * 3.0)
                Blutung.blute(leb, player);
            // The part name for the tier lookup carries the current game time.
            Flasche.gib(player, Flasche.hals(farbe(e.original()),
                Stufe.welt(level, player.blockPosition(), e.original(), "hals" + level.getGameTime())));
            return;
        }
        // Sonst: ein direkt getroffenes Wesen blutet mit 30% Chance.
        var le = Flasche.getroffen(level, player, e.at());
        // Squared distance under 2.25 means the entity is within 1.5 blocks. When that holds,
        // bleeding has a 30% chance.
        if (le != null && le.distanceToSqr(e.at()) < 1.5 * 1.5 && level.getRandom().nextDouble() < 0.3)
            Blutung.blute(le, player);
    }

    /**
     * Linksklick mit gehaltener Glasflasche auf einen festen Block: die Flasche wird
     * dort zerschlagen.
     */
    private static void onLeftClickBlock(PlayerInteractEvent.LeftClickBlock e) {
        // Only the START action on the server side is handled, so one click triggers this once.
        if (e.getLevel().isClientSide() || e.getAction() != PlayerInteractEvent.LeftClickBlock.Action.START
            || !(e.getEntity() instanceof ServerPlayer player)) return;
        ItemStack held = player.getMainHandItem();
        if (!Held.is(held)) return;
        BlockState s = Held.state(held);
        // Both the held block must look like a bottle and the held object's class must be "glas".
        if (!flasche(s) || !"glas".equals(Held.info(held).cls())) return;
        ServerLevel level = (ServerLevel) e.getLevel();
        if (!Flasche.fest(level.getBlockState(e.getPos()), level, e.getPos())) return;
        // Cancelling stops the normal block-breaking click from going on.
        e.setCanceled(true);
        // Flasche aus der Hand nehmen und zerschlagen.
        player.setItemInHand(net.minecraft.world.InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        Flasche.zerschlagen(player, level, e.getPos(), e.getFace(), farbe(s),
            Stufe.welt(level, e.getPos(), s, "wand" + level.getGameTime()));
    }

    /** Block aufgehoben: passendes Item mit Herkunft und Stufe statt des Blocks. */
    private static void onPickUp(PhysikEvents.PickUp e) {
        // Tries three sources in turn: ware blocks, fallen legless tables, and the "ganz" source
        // entry. If none gives a stack, the event is left untouched.
        ServerPlayer player = e.player();
        ServerLevel level = player.level();
        BlockState state = e.state();
        ItemStack stack = ItemStack.EMPTY;
        if (state.getBlock() instanceof de.calsator.behelf.block.WareBlock w) {
            // Warenbloecke geben ihre Ware selbst heraus.
            stack = w.nehmen(level, e.pos(), state);
        } else if (state.getBlock() instanceof de.calsator.physik.block.FallenBlock) {
            // Gefallener Tisch ohne Beine: die Tischplatte als Item.
            var be = de.calsator.physik.block.FallenBlock.be(level, e.pos());
            // 0xF means all four leg bits are set. Only fallen blocks whose original block has the
            // legs/table tag give a tabletop.
            if (be != null && be.legs() == 0xF
                && be.original().is(de.calsator.physik.core.PhysikRules.tag("legs/table"))) {
                Quellen.Eintrag q = Quellen.get(be.original(), "platte");
                stack = new ItemStack(B7Behelf.schild("tischplatte"));
                stack.set(B7Behelf.HERKUNFT.get(),
                    net.minecraft.core.registries.BuiltInRegistries.BLOCK.getKey(be.original().getBlock()).toString());
                // Falls back to "oak" when the original block has no "platte" entry.
                Zustand.setHerkunft(stack, q != null ? q.variante() : "oak");
                Stufe.setze(stack, Stufe.welt(level, e.pos(), be.original(), "platte"));
            }
        } else {
            // Sonst: ganzes Item aus dem Quelleintrag.
            Quellen.Eintrag q = Quellen.get(state, "ganz");
            Item item = q == null ? null : Quellen.item(q);
            if (item != null) {
                stack = new ItemStack(item);
                stack.set(B7Behelf.HERKUNFT.get(),
                    net.minecraft.core.registries.BuiltInRegistries.BLOCK.getKey(state.getBlock()).toString());
                if (!q.variante().isEmpty()) Zustand.setHerkunft(stack, q.variante());
                // Unlike part removal, only damageable items get a tier here, so shields are left
                // without one.
                if (stack.isDamageableItem()) Stufe.setze(stack, Stufe.welt(level, e.pos(), state, "ganz"));
                // Feuerloescher mit zufaelliger Fuellung von 30 bis 100.
                if (stack.getItem() instanceof de.calsator.behelf.item.FeuerloescherItem)
                    stack.set(B7Behelf.FUELLUNG.get(), 30 + level.getRandom().nextInt(71));
            }
        }
        if (stack.isEmpty()) return;
        e.setCanceled(true);
        // Block entfernen (Fluessigkeit bleibt) und das Item geben.
        level.setBlock(e.pos(), state.getFluidState().createLegacyBlock(), Block.UPDATE_ALL);
        Flasche.gib(player, stack);
        level.playSound(null, e.pos(), net.minecraft.sounds.SoundEvents.ITEM_PICKUP,
            net.minecraft.sounds.SoundSource.PLAYERS, 0.4f, 1.0f);
    }
}

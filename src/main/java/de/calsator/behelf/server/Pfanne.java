/*
 * Runs the server side of a frying pan, both as a placed block that cooks items on top and as a
 * pan held in the main hand. Client packets arrive in paket, which either serves the pan block,
 * places the held pan, starts or stops hand frying, or holds food over a fire. Hand frying lives
 * in BRATEN: each type 2 packet renews the entry, and handTick advances it once per player tick
 * until renewals stop. Holding food to a fire lives in FEUER and advances only when type 4 packets
 * arrive. Cooked results come from ergebnis and reach the player through geben, which drops
 * whatever does not fit.
 */
package de.calsator.behelf.server;

import de.calsator.behelf.B7Behelf;
import de.calsator.behelf.block.PfanneBlockEntity;
import de.calsator.behelf.net.BehelfNet;
import de.morau.dtccore.api.ConfirmedItemReceipt;

import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Prediction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.crafting.AbstractCookingRecipe;
import net.minecraft.world.item.crafting.CampfireCookingRecipe;
import net.minecraft.world.item.crafting.RecipeAccess;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipePropertySet;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.item.crafting.SmokingRecipe;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import de.calsator.neofab.neoforge.common.NeoForge;
import de.calsator.neofab.neoforge.event.tick.PlayerTickEvent;

/**
 * Pfanne und Handpfanne, Server-Seite: Pfannenblock bedienen, abstellen,
 * mit der Handpfanne braten und Ware in der Hand übers Feuer halten.
 */
public final class Pfanne {
    private Pfanne() {
    }

    /** Tag der Wärmestellen. */
    public static final TagKey<Block> HITZE = TagKey.create(Registries.BLOCK, B7Behelf.id("pfannen_hitze"));

    /** Kochzeit der Pfanne in Ticks. */
    public static final int PFANNE_TICKS = 200;
    /** Kochzeit der Handpfanne in Ticks. */
    public static final int HAND_TICKS = 120;

    /** Handpfanne: [letztes Paket, Fortschritt, Countdown bis zur nächsten Hitzesuche, Hitze nahe]. */
    private static final Map<ServerPlayer, int[]> BRATEN = new WeakHashMap<>();
    /** Hand am Feuer: [letzter Tick am Feuer, Fortschritt Haupthand, Fortschritt Nebenhand]. */
    private static final Map<ServerPlayer, int[]> FEUER = new WeakHashMap<>();

    public static void init() {
        NeoForge.EVENT_BUS.addListener(PlayerTickEvent.Post.class, (PlayerTickEvent.Post event) -> {
            // The isEmpty check skips the per-player lookup on every tick while nobody is frying.
            if (event.getEntity() instanceof ServerPlayer spieler && !BRATEN.isEmpty()) {
                handTick(spieler);
            }
        });
    }

    public static boolean hitzeBlock(BlockState zustand) {
        return zustand.is(HITZE);
    }

    /** Ist die Wärmestelle heiß (Stellen mit LIT=false sind es nicht). */
    public static boolean heiss(BlockGetter level, BlockPos pos) {
        BlockState zustand = level.getBlockState(pos);
        if (!zustand.is(HITZE)) return false;
        // A tagged block without a LIT property counts as hot. A tagged block with LIT counts only
        // while it is lit, so an unlit campfire gives no heat.
        return !zustand.hasProperty(BlockStateProperties.LIT) || zustand.getValue(BlockStateProperties.LIT);
    }

    /** Gibt es in der Nähe der Augen eine heiße Wärmestelle? */
    public static boolean hitzeNahe(Level level, Vec3 auge) {
        // Scans a 7×5×7 box of blocks, from 3 below to 1 above the eye block, and accepts only
        // blocks whose centre lies within 3.2 blocks of the eye. With the eye at a block centre, a
        // block 3 straight down is 3.0 away and counts. A block 3 down and 1 sideways is √10 ≈
        // 3.16 away and counts. A block 3 down and 2 sideways is √13 ≈ 3.61 away and is skipped.
        BlockPos mitte = BlockPos.containing(auge);
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int dy = -3; dy <= 1; dy++) {
            for (int dx = -3; dx <= 3; dx++) {
                for (int dz = -3; dz <= 3; dz++) {
                    pos.set(mitte.getX() + dx, mitte.getY() + dy, mitte.getZ() + dz);
                    double nah = auge.distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5);
                    if (nah > 3.2 * 3.2) continue;
                    if (heiss(level, pos)) return true;
                }
            }
        }
        return false;
    }

    /** Ist das auf der Pfanne oder in der Hand heiß zu machen? */
    public static boolean kochbar(Level level, ItemStack stack) {
        // The pan item itself is excluded, so it can never be put on the pan or fried in the other
        // hand.
        if (stack == null || stack.isEmpty()) return false;
        if (stack.getItem() == B7Behelf.waffe("bratpfanne")) return false;
        try {
            RecipeAccess recipes = level.recipeAccess();
            // An item counts as cookable if it fits either the campfire or the smoker input set.
            // Any runtime error while reading the recipes is treated as not cookable.
            return recipes.propertySet(RecipePropertySet.CAMPFIRE_INPUT).test(stack)
                    || recipes.propertySet(RecipePropertySet.SMOKER_INPUT).test(stack);
        } catch (RuntimeException exc) {
            return false;
        }
    }

    /**
     * Ergebnis wie am Lagerfeuer, sonst wie im Räucherofen; leer, wenn es
     * kein passendes Rezept gibt.
     */
    public static ItemStack ergebnis(ServerLevel level, ItemStack eingabe) {
        // A one-item copy is matched, so the stack's count is irrelevant and the caller's stack is
        // left untouched.
        SingleRecipeInput input = new SingleRecipeInput(eingabe.copyWithCount(1));
        RecipeManager recipes = level.recipeAccess();
        // Campfire recipes take precedence; smoking is tried only when no campfire recipe matches.
        // A cookable item can still yield EMPTY here, and every caller checks for that.
        Optional<RecipeHolder<CampfireCookingRecipe>> stark = recipes.getRecipeFor(RecipeType.CAMPFIRE_COOKING, input, level);
        if (stark.isPresent()) return assemble(stark.get().value(), input);
        Optional<RecipeHolder<SmokingRecipe>> sanft = recipes.getRecipeFor(RecipeType.SMOKING, input, level);
        return sanft.isPresent() ? assemble(sanft.get().value(), input) : ItemStack.EMPTY;
    }

    /** Rezept ausführen; ohne Ergebnis leer. */
    private static ItemStack assemble(AbstractCookingRecipe recipe, SingleRecipeInput input) {
        // A null result is mapped to EMPTY so callers only ever test isEmpty.
        ItemStack ergebnis = recipe.assemble(input);
        return ergebnis == null ? ItemStack.EMPTY : ergebnis;
    }

    /**
     * Spieler nimmt die Ware: ins Inventar, der Überschuss fällt. Mit dem Core
     * wird der Eingang ins Inventar zusätzlich bestätigt.
     */
    static void geben(ServerPlayer spieler, ItemStack stack) {
        if (stack.isEmpty()) return;
        // The copy and the count are taken before add, because add shrinks the passed stack by
        // whatever it stores.
        ItemStack vorher = stack.copy();
        int anzahl = stack.getCount();
        boolean ganz = spieler.getInventory().add(stack);
        // Receipt confirmation runs only when the whole stack fitted and the core flag is set. Its
        // runtime and linkage errors are swallowed so the delivery itself still completes.
        if (B7Behelf.CORE && ganz) {
            try {
                ConfirmedItemReceipt.confirmedInventoryInsert(spieler, vorher, anzahl);
            } catch (RuntimeException | LinkageError ignored) {
            }
        }
        // Whatever the inventory could not take is dropped at the player.
        if (!stack.isEmpty()) spieler.drop(stack, false, Prediction.SERVER_ONLY);
    }

    /** Ware auf die Pfanne legen. */
    public static void hineinlegen(ServerLevel level, BlockPos pos, PfanneBlockEntity pfanne, ServerPlayer spieler, ItemStack stack) {
        if (!kochbar(level, stack)) return;
        // The block entity decides whether a slot was free. One item is consumed only after it has
        // accepted the item.
        if (!pfanne.hineinlegen(level, stack, PFANNE_TICKS)) return;
        stack.consume(1, spieler);
        // The sound tells the player whether cooking starts: a hot block below gives a sizzle,
        // otherwise a plain placing sound plays.
        boolean an = heiss(level, pos.below());
        level.playSound(null, pos, an ? SoundEvents.GENERIC_EXTINGUISH_FIRE : SoundEvents.ITEM_FRAME_ADD_ITEM, SoundSource.BLOCKS,
                an ? 0.35f : 0.6f, an ? 1.8f : 1.1f);
        level.gameEvent(spieler, GameEvent.BLOCK_CHANGE, pos);
    }

    /** Klick auf die Pfanne: Schleichen nimmt sie auf, sonst hineinlegen, herausnehmen oder (leer) aufnehmen. */
    public static void bedienen(ServerLevel level, BlockPos pos, PfanneBlockEntity pfanne, ServerPlayer spieler) {
        // Actions are checked in order. Sneaking picks the pan up. A cookable main-hand item goes
        // in if a slot is free (freierPlatz ≥ 0). Otherwise one item comes out if the pan has
        // contents. An empty pan is picked up. For example, clicking an empty pan with a
        // non-cookable item picks it up.
        ItemStack hand = spieler.getMainHandItem();
        if (spieler.isShiftKeyDown()) {
            aufnehmen(level, pos, pfanne, spieler);
        } else if (kochbar(level, hand) && pfanne.freierPlatz() >= 0) {
            hineinlegen(level, pos, pfanne, spieler, hand);
        } else if (!pfanne.leer()) {
            ItemStack nehmen = pfanne.herausnehmen();
            level.playSound(null, pos, SoundEvents.ITEM_PICKUP, SoundSource.PLAYERS, 0.4f, 1.2f);
            geben(spieler, nehmen);
        } else {
            aufnehmen(level, pos, pfanne, spieler);
        }
    }

    /** Inhalt und Pfanne ins Inventar, der Block verschwindet. */
    static void aufnehmen(ServerLevel level, BlockPos pos, PfanneBlockEntity pfanne, ServerPlayer spieler) {
        // The contents are handed over first, and the pan itself follows after the block is gone.
        for (ItemStack inhalt : pfanne.allesNehmen()) geben(spieler, inhalt);
        // Die abgestellte Pfanne kommt unverändert zurück, sonst eine neue.
        ItemStack zuHand = pfanne.pfanne().isEmpty()
                ? new ItemStack(B7Behelf.waffe("bratpfanne")) : pfanne.pfanne().copy();
        // The stored pan is cleared before the block is removed, so the block entity no longer
        // holds it at removal.
        pfanne.setPfanne(ItemStack.EMPTY);
        level.removeBlock(pos, false);
        level.playSound(null, pos, SoundEvents.LANTERN_BREAK, SoundSource.PLAYERS, 0.6f, 1.2f);
        // Players without infinite materials always get the pan back. Creative players get it only
        // if they don't already carry an equal stack.
        if (!spieler.hasInfiniteMaterials() || !spieler.getInventory().contains(zuHand)) geben(spieler, zuHand);
    }

    /**
     * Handpfanne als Pfannenblock abstellen, an der angeklickten Stelle.
     * Hält sie dort nicht, bekommt der Spieler einen Hinweis.
     */
    static void abstellen(ServerLevel level, ServerPlayer spieler, BlockPos zielPos, Direction seite, Vec3 trefferPunkt) {
        ItemStack stack = spieler.getMainHandItem();
        if (stack.getItem() != B7Behelf.waffe("bratpfanne")) return;
        // Nur in Reichweite.
        if (spieler.distanceToSqr(Vec3.atCenterOf(zielPos)) > 49) return;
        // The placement context is built from the client-reported hit. getClickedPos may therefore
        // be the clicked block or its neighbour on the hit side, depending on replaceability.
        BlockPlaceContext ort = new BlockPlaceContext(spieler, InteractionHand.MAIN_HAND, stack,
                new BlockHitResult(trefferPunkt, seite, zielPos, false));
        BlockPos pos = ort.getClickedPos();
        BlockState zustand = B7Behelf.PFANNE.get()
                .zustand(level, pos, spieler.getDirection());
        // Any failed check sends the "does not hold" hint and leaves the pan in hand.
        if (!ort.canPlace() || !level.mayInteract(spieler, pos)
                || !spieler.mayUseItemAt(pos, seite, stack) || !zustand.canSurvive(level, pos)
                || !level.isUnobstructed(zustand, pos, CollisionContext.of(spieler))) {
            spieler.sendOverlayMessage(Component.translatable("hint.b7_behelf.pfanne.haelt_nicht"));
            return;
        }
        // If setBlock fails, the method returns silently, with no hint and no pan consumed.
        if (!level.setBlock(pos, zustand, Block.UPDATE_ALL)) return;
        if (level.getBlockEntity(pos) instanceof PfanneBlockEntity pfanne) pfanne.setPfanne(stack);
        // Creative players keep the pan in hand.
        if (!spieler.hasInfiniteMaterials()) stack.shrink(1);
        level.playSound(null, pos, SoundEvents.LANTERN_PLACE, SoundSource.BLOCKS, 0.8f, 1.1f);
        level.gameEvent(spieler, GameEvent.BLOCK_PLACE, pos);
    }

    /** Handpfanne: braten mit der Ware in der Nebenhand, solange der Client das Halten meldet. */
    static void handTick(ServerPlayer spieler) {
        int[] aktiv = BRATEN.get(spieler);
        if (aktiv == null) return;
        // Slot 0 holds the tick of the last type 2 packet. More than 10 ticks without a renewal,
        // or death, ends frying.
        if (spieler.tickCount - aktiv[0] > 10 || !spieler.isAlive()) {
            BRATEN.remove(spieler);
            return;
        }
        ServerLevel level = spieler.level();
        ItemStack pfanne = spieler.getMainHandItem();
        ItemStack essen = spieler.getOffhandItem();
        // Frying needs the pan in the main hand and cookable food in the off hand. Losing either
        // ends the session and discards its progress.
        if (pfanne.getItem() != B7Behelf.waffe("bratpfanne") || !kochbar(level, essen)) {
            BRATEN.remove(spieler);
            return;
        }
        // A new entry starts with the countdown at 0, so the first tick decrements it below zero
        // and searches for heat at once.
        if (--aktiv[2] <= 0) {
            aktiv[2] = 10; // Wärmequelle nur alle halbe Sekunde neu suchen
            aktiv[3] = hitzeNahe(level, spieler.getEyePosition()) ? 1 : 0;
        }
        // Without heat nearby the entry is removed, so progress is lost; a new type 2 packet
        // starts over at 0.
        if (aktiv[3] == 0) {
            BRATEN.remove(spieler); // keine Hitze in der Nähe
            return;
        }
        aktiv[1]++;
        // Places the effects 0.55 blocks ahead along the yaw and 0.3 to the player's right. At yaw
        // 0 the player faces +z, and the −0.3 x offset lies to the right. Effects sit 0.55 below
        // eye height.
        double a = Math.toRadians(spieler.getYRot()); // Blickrichtung
        double vx = -Math.sin(a), vz = Math.cos(a);
        double px = spieler.getX() + vx * 0.55 - Math.cos(a) * 0.3;
        double pz = spieler.getZ() + vz * 0.55 - Math.sin(a) * 0.3;
        double py = spieler.getEyeY() - 0.55;
        // Smoke appears every 4th progress tick and a crackle plays every 15th.
        if (aktiv[1] % 4 == 0) {
            level.sendParticles(ParticleTypes.WHITE_SMOKE, px, py, pz, 1, 0.06, 0.02, 0.06, 0.01);
        }
        if (aktiv[1] % 15 == 0) {
            level.playSound(null, px, py, pz, SoundEvents.FIRE_AMBIENT, SoundSource.PLAYERS, 0.5f, 1.6f + level.getRandom().nextFloat() * 0.3f);
        }
        // At 120 progress ticks (6 seconds) one item is done. Progress resets for the next one. If
        // there is no recipe result, frying stops without consuming the item.
        if (aktiv[1] >= HAND_TICKS) {
            aktiv[1] = 0;
            ItemStack ergebnis = ergebnis(level, essen);
            if (ergebnis.isEmpty()) {
                BRATEN.remove(spieler);
                return;
            }
            essen.consume(1, spieler);
            level.playSound(null, px, py, pz, SoundEvents.GENERIC_EXTINGUISH_FIRE, SoundSource.PLAYERS, 0.3f, 1.8f);
            geben(spieler, ergebnis);
        }
    }

    /**
     * Die heiße Stelle, an die die Hand nah genug gehalten wird, oder null.
     * Über der Stelle zählt ein schmaler Zylinder, an Lagerfeuer und Feuer
     * zusätzlich eine kleine Kugel um die Flamme.
     */
    public static Vec3 feuerAnHand(Level level, Vec3 hand) {
        // Checks the 3×3 columns around the hand, from 2 blocks below up to the hand's own block.
        // The first hot block in scan order whose reference point is close enough is returned.
        BlockPos mitte = BlockPos.containing(hand);
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int dy = -2; dy <= 0; dy++) {
            for (int dx = -1; dx <= 1; dx++) {
                for (int dz = -1; dz <= 1; dz++) {
                    pos.set(mitte.getX() + dx, mitte.getY() + dy, mitte.getZ() + dz);
                    BlockState zustand = level.getBlockState(pos);
                    if (!heiss(level, pos)) continue;
                    boolean flamme = zustand.getBlock() instanceof CampfireBlock
                            || zustand.getBlock() instanceof BaseFireBlock;
                    // Lagerfeuer und Feuer: Flamme im Block; sonst die Oberseite.
                    double flammeY = flamme ? 0.45 : 1.0;
                    Vec3 ort = new Vec3(pos.getX() + 0.5, pos.getY() + flammeY, pos.getZ() + 0.5);
                    double ox = hand.x - ort.x, oy = hand.y - ort.y, oz = hand.z - ort.z;
                    // 0.2025 is 0.45², giving a vertical cylinder of radius 0.45 that reaches from
                    // 0.15 below to 0.9 above the reference point. Flames add a sphere of radius
                    // 0.4. A hand 0.3 to the side and 0.5 above a hot block's top gives 0.09 ≤
                    // 0.2025 and counts.
                    boolean nah = ox * ox + oz * oz <= 0.2025 && oy >= -0.15 && oy <= 0.9
                            || flamme && ox * ox + oy * oy + oz * oz <= 0.4 * 0.4;
                    if (nah) return ort;
                }
            }
        }
        return null;
    }

    /**
     * Ware in der Hand übers Feuer halten, bis sie durch ist. Der Fortschritt
     * wächst je Paket um die vergangenen Ticks (höchstens 8); nach über 20
     * Ticks Pause beginnt er von vorn. Hält die gemeldete Hand die Handpfanne,
     * brät die andere Hand schneller.
     */
    static void feuerHand(ServerPlayer spieler, boolean haupthand, Vec3 hand) {
        ServerLevel level = spieler.level();
        // The reported hand position must lie within 2.2 blocks of the eyes and close to heat, or
        // the packet is ignored.
        if (hand.distanceTo(spieler.getEyePosition()) > 2.2
                || feuerAnHand(level, hand) == null) return;
        InteractionHand gemeldet = haupthand ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND;
        InteractionHand wahl = gemeldet;
        // If the reported hand holds the pan, the food in the other hand is cooked instead.
        if (spieler.getItemInHand(wahl).getItem() == B7Behelf.waffe("bratpfanne")) {
            wahl = haupthand ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND;
        }
        ItemStack essen = spieler.getItemInHand(wahl);
        if (!kochbar(level, essen)) return;

        // A new entry takes the current tick as its last tick, so its first packet adds 0
        // progress.
        int[] aktiv = FEUER.computeIfAbsent(spieler, s -> new int[]{s.tickCount, 0, 0});
        int luecke = spieler.tickCount - aktiv[0];
        aktiv[0] = spieler.tickCount;
        // Progress is kept per reported hand, not per hand actually cooking.
        int idx = haupthand ? 1 : 2;
        if (luecke > 20) aktiv[idx] = 0; // länger nicht gehalten: von vorn
        // The gap since the last packet is added, capped at 8. Packets every tick add 1 each. A
        // 12-tick gap adds 8. A gap over 20 resets the hand to 0 and then adds 8.
        aktiv[idx] += Math.max(0, Math.min(8, luecke));

        // With the pan in the other hand an item needs 120 progress, otherwise 160. With a packet
        // every tick that is 6 versus 8 seconds.
        int faellig = wahl != gemeldet ? 120 : 160;
        RandomSource random = level.getRandom();
        level.sendParticles(ParticleTypes.WHITE_SMOKE, hand.x, hand.y + 0.05, hand.z, 1, 0.05, 0.02, 0.05, 0.01);
        if (random.nextInt(3) == 0) {
            level.playSound(null, hand.x, hand.y, hand.z, SoundEvents.FIRE_AMBIENT, SoundSource.PLAYERS,
                    0.45f, 1.6f + random.nextFloat() * 0.3f);
        }
        if (aktiv[idx] >= faellig) {
            aktiv[idx] = 0;
            ItemStack ergebnis = ergebnis(level, essen);
            // Progress is already reset here, so a missing recipe result costs nothing but the
            // wait.
            if (ergebnis.isEmpty()) return;
            level.playSound(null, hand.x, hand.y, hand.z, SoundEvents.GENERIC_EXTINGUISH_FIRE, SoundSource.PLAYERS, 0.3f, 1.8f);
            // Letztes Stück: das Ergebnis kommt direkt in die Hand.
            if (essen.getCount() == 1 && !spieler.hasInfiniteMaterials()) {
                spieler.setItemInHand(wahl, ergebnis);
            } else {
                essen.consume(1, spieler);
                geben(spieler, ergebnis);
            }
        }
    }

    /** Paket vom Client: 0 bedienen, 1 abstellen, 2 Handpfanne halten, 3 loslassen, 4 Hand ans Feuer. */
    public static void paket(ServerPlayer spieler, BehelfNet.PfanneE paket) {
        ServerLevel level = spieler.level();
        switch (paket.aktion()) {
            case 0 -> {
                // The reach test is 7 blocks (49 = 7²); break leaves the switch without serving.
                if (spieler.distanceToSqr(Vec3.atCenterOf(paket.pos())) > 49) break; // nicht ferngesteuert kochen
                if (level.getBlockEntity(paket.pos()) instanceof PfanneBlockEntity pfanne) {
                    bedienen(level, paket.pos(), pfanne, spieler);
                }
            }
            // abstellen does its own reach and placement checks.
            case 1 -> abstellen(level, spieler, paket.pos(), Direction.from3DDataValue(paket.seite()),
                    new Vec3(paket.x(), paket.y(), paket.z()));
            case 2 -> {
                int[] aktiv = BRATEN.get(spieler);
                // A new entry starts with progress and countdown at 0, so heat is searched on the
                // first tick. An existing entry only refreshes its timestamp.
                if (aktiv == null) BRATEN.put(spieler, new int[]{spieler.tickCount, 0, 0, 0});
                else aktiv[0] = spieler.tickCount;
            }
            case 3 -> BRATEN.remove(spieler);
            // Side 0 marks the main hand; any other value is treated as the off hand.
            case 4 -> feuerHand(spieler, paket.seite() == 0, new Vec3(paket.x(), paket.y(), paket.z()));
        }
    }
}

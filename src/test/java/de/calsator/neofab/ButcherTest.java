/*
 * Server tests for the butcher content, run through the shared Spiel starter at their own
 * coordinates. Each test builds a small scene, lets the player use, attack or click through driver
 * commands, moves time on with tick, and checks block states, items on the ground or the player.
 * The helpers hide the repeated steps: stapel and halten make and hold items by id, and kadaver
 * builds a carcass state at a given stage. toeten kills a summoned mob with one hit, and beute
 * collects and removes the drops so the next check starts from a clear floor. The main hand is
 * saved and restored around every test, and changed config, positions and equipment are restored
 * in finally blocks.
 */
package de.calsator.neofab;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;


import de.calsator.butcher.B7Config;
import de.calsator.butcher.block.BloodGrateBlock;
import de.calsator.butcher.block.BloodPuddleBlock;
import de.calsator.butcher.block.ButcherTableBlock;
import de.calsator.butcher.block.CarcassBlock;
import de.calsator.butcher.block.CashRegisterBlock;
import de.calsator.butcher.block.SaltFormationBlock;
import de.calsator.butcher.block.SkeletonBlock;
import de.calsator.butcher.core.ModComponents;
import de.calsator.butcher.core.ModEffects;
import de.calsator.neofab.neoforge.registries.NeoForgeRegistries;
import de.calsator.neofab.zusatz.Zusatz;

import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.block.LayeredCauldronBlock;
import net.minecraft.world.phys.Vec3;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** butcher durch den Starter; Stellen bei x 8000-8499. */
class ButcherTest {

    /**
     * The main-hand stack from before the test; it is put back afterwards because halten
     * overwrites the hand.
     */
    private ItemStack vorher;

    @BeforeEach
    void handMerken() { vorher = spieler().getMainHandItem(); }

    @AfterEach
    void handZurueck() { spieler().setItemInHand(InteractionHand.MAIN_HAND, vorher); }

    private static ServerPlayer spieler() { return Spiel.starter().spieler(); }
    private static ServerLevel welt() { return spieler().level(); }

    /**
     * An id without a namespace is taken as a b7_butcher id, so both "coin" and
     * "minecraft:leather" work.
     */
    private static ItemStack stapel(String id) {
        return new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.parse(id.contains(":") ? id : "b7_butcher:" + id)));
    }

    private static void halten(String id) {
        // null stands for an empty hand.
        spieler().setItemInHand(InteractionHand.MAIN_HAND, id == null ? ItemStack.EMPTY : stapel(id));
    }

    /**
     * Sets the state straight in the world with block updates, without going through a command.
     */
    private static void setzen(BlockPos p, BlockState s) { welt().setBlockAndUpdate(p, s); }

    private static BlockState kadaver(String art, int stufe) {
        // Every species has its own block named <art>_carcass; the stage is set on that block's
        // default state.
        return BuiltInRegistries.BLOCK.getValue(Identifier.parse("b7_butcher:" + art + "_carcass")).defaultBlockState()
                .setValue(CarcassBlock.STAGE, stufe);
    }

    /**
     * Returns the driver's reply so that tests can look for hint keys in it.
     */
    private static String use(BlockPos p) { return Spiel.eingabe("use " + p.getX() + " " + p.getY() + " " + p.getZ()); }

    /** Sammelt die liegenden Items um p ein: Id-Pfad -> Anzahl. */
    private static Map<String, Integer> beute(BlockPos p) {
        // A TreeMap keeps the keys sorted; equality with Map.of does not depend on that order.
        Map<String, Integer> aus = new TreeMap<>();
        // Searches 2 blocks around p, so drops that bounced a little are still found.
        for (var e : welt().getEntities(null, new AABB(p).inflate(2), e -> e instanceof ItemEntity)) {
            ItemStack s = ((ItemEntity) e).getItem();
            // Stacks of the same item add up, keyed by the id path without namespace.
            aus.merge(BuiltInRegistries.ITEM.getKey(s.getItem()).getPath(), s.getCount(), Integer::sum);
            // Every item found is discarded, so a later call at the same spot only sees new drops.
            e.discard();
        }
        return aus;
    }

    /** Beschwoert das Wesen, gibt ihm 1 Leben und laesst den Spieler zuschlagen. */
    private static Mob toeten(String id, BlockPos p, ItemStack inDerHand) {
        Spiel.eingabe("summon " + id + " " + (p.getX() + 0.5) + " " + p.getY() + " " + (p.getZ() + 0.5));
        // Takes the first living mob within one block of p; isAlive skips mobs that were killed
        // there earlier.
        Mob mob = (Mob) welt().getEntities(null, new AABB(p).inflate(1), e -> e instanceof Mob && e.isAlive()).get(0);
        // The stack put in the mob's hand is what drops when no carcass replaces the drops, as the
        // leather check in the first test shows.
        mob.setItemSlot(EquipmentSlot.MAINHAND, inDerHand);
        // One point of health, so a single attack kills it.
        mob.setHealth(1);
        Spiel.eingabe("attack " + mob.getId());
        // Fails right here if the hit did not kill.
        assertFalse(mob.isAlive());
        return mob;
    }

    /** Mit dem Hackebeil getoetet gibt ein Wesen seinen Kadaver statt seiner Drops; einen Boss legt nur das Boss-Hackebeil als Block ab. */
    @Test
    void spielerTotGibtKadaverBossLegtIhnErsetzteDropsWeg() {
        BlockPos p = new BlockPos(8000, 64, 8000);
        halten("iron_cleaver");
        Mob tot = toeten("minecraft:silverfish", p, stapel("minecraft:leather"));
        // With the iron cleaver the carcass took the place of the leather the mob was holding.
        assertEquals(Map.of("silverfish_carcass", 1), beute(p));
        // DTCCore erfaehrt ueber seinen Anhang, dass der Kadaver vergeben ist.
        assertTrue(Zusatz.hasData(tot, NeoForgeRegistries.ATTACHMENT_TYPES.getValue(Identifier.parse("b7_core:carcass_captured"))));
        // Ohne Hackebeil: kein Kadaver, die Drops bleiben.
        halten(null);
        toeten("minecraft:silverfish", p, stapel("minecraft:leather"));
        // Without a cleaver the held leather drops as usual and no carcass appears.
        assertEquals(Map.of("leather", 1), beute(p));
        // Nicht blutende Art: der Kadaver kommt schon ausgeblutet (Stufe 2).
        halten("iron_cleaver");
        // The iron golem does not bleed, so its carcass comes at stage 2.
        toeten("minecraft:iron_golem", p, ItemStack.EMPTY);
        ItemEntity golem = (ItemEntity) welt().getEntities(null, new AABB(p).inflate(2), e -> e instanceof ItemEntity).get(0);
        // The dropped item carries the carcass block state in its BLOCK_STATE component, which
        // holds the stage.
        assertEquals(2, golem.getItem().get(DataComponents.BLOCK_STATE).get(CarcassBlock.STAGE));
        // Clears the golem's drop so it does not count in the next check.
        beute(p);
        // Katze und Frosch: die Art folgt dem Registereintrag ihrer Variante.
        toeten("minecraft:cat", p, ItemStack.EMPTY);
        toeten("minecraft:frog", p, ItemStack.EMPTY);
        // The variant's registry id picks the carcass: one tabby cat and one orange frog.
        assertEquals(Map.of("tabby_cat_carcass", 1, "orange_frog_carcass", 1), beute(p));
        // Boss: nur ein Boss-Hackebeil legt den Kadaver als Block auf den Boden, kein Item.
        BlockPos boss = new BlockPos(8010, 66, 8000);
        // The stone at y 63 lies right under y 64, where the boss carcass block is checked.
        setzen(new BlockPos(8010, 63, 8000), Blocks.STONE.defaultBlockState());
        toeten("minecraft:wither", boss, ItemStack.EMPTY);
        // The iron cleaver is not enough for a boss: no block is laid down.
        assertTrue(welt().getBlockState(new BlockPos(8010, 64, 8000)).isAir());
        halten("netherite_cleaver");
        toeten("minecraft:wither", boss, ItemStack.EMPTY);
        // Only the block is compared, not the full state.
        assertEquals(kadaver("wither", 2).getBlock(), welt().getBlockState(new BlockPos(8010, 64, 8000)).getBlock());
        // Nothing was dropped as an item near the boss either.
        assertEquals(Map.of(), beute(boss));
        // Kuh und Schwein fallen nach drei Hieben des eisernen Hackebeils (1 + 5 + 2 Schaden); jeder kostet es 2.
        // Ihr Kadaver ersetzt Fleisch und Leder aus ihrer Beutetabelle.
        ItemStack beil = stapel("iron_cleaver");
        // Boden, auf dem der Rueckstoss sie laesst.
        for (int x = 8014; x <= 8026; x++)
            for (int z = 7994; z <= 8006; z++) setzen(new BlockPos(x, 63, z), Blocks.STONE.defaultBlockState());
        // The player's position is saved here and restored after the loop.
        Vec3 ort = spieler().position();
        // The player stands three blocks west of where the animals spawn.
        Spiel.eingabe("tp 8017.5 64 8000.5");
        for (String art : new String[] {"cow", "pig"}) {
            // The same stack goes back into the hand for every animal, so its wear adds up across
            // both.
            spieler().setItemInHand(InteractionHand.MAIN_HAND, beil);
            Spiel.eingabe("summon minecraft:" + art + " 8020.5 64 8000.5");
            // The box of the single spawn block finds the new animal.
            Mob tier = (Mob) welt().getEntities(null, new AABB(new BlockPos(8020, 64, 8000)), e -> e instanceof Mob && e.isAlive()).get(0);
            for (int i = 0; i < 3; i++) {
                assertTrue(tier.isAlive());
                // Ten ticks between hits let the previous hit's invulnerability run out, so every
                // hit counts.
                Spiel.eingabe("tick 10");
                Spiel.eingabe("attack " + tier.getId());
            }
            assertFalse(tier.isAlive());
            // The drop is searched at the animal's last block position, because knockback moved it
            // away from the spawn point.
            assertEquals(Map.of(art + "_carcass", 1), beute(tier.blockPosition()));
        }
        spieler().setPos(ort);
        // Two animals, three hits each, 2 damage per hit: 2 x 3 x 2 = 12.
        assertEquals(12, beil.getDamageValue());
    }

    /** Ein Kadaver am Haken blutet in den Rost oder als Pfuetze auf den Boden aus; ohne Halt fallen Haken und Kadaver. */
    @Test
    void kadaverAmHakenBlutetInDenRostOderAufDenBoden() {
        // The hook at y 66 hangs from stone at y 67; the carcass hangs below it at y 65, above the
        // grate at y 64.
        BlockPos haken = new BlockPos(8100, 66, 8000), k = haken.below();
        setzen(haken.above(), Blocks.STONE.defaultBlockState());
        Spiel.eingabe("setblock 8100 66 8000 b7_butcher:hook");
        Spiel.eingabe("setblock 8100 64 8000 b7_butcher:blood_grate");
        // Liegend am Boden: erst aufhaengen.
        setzen(new BlockPos(8102, 64, 8000), kadaver("pig", 0));
        halten("iron_cleaver");
        // A carcass lying at stage 0 refuses the cleaver until it has been hung.
        assertTrue(use(new BlockPos(8102, 64, 8000)).contains("hint.b7_butcher.hang_first"));
        // Using the hook while holding the carcass item hangs the carcass in the block below.
        halten("pig_carcass");
        // Das Advancement aus data/b7_butcher/advancement/hanging_around.json wird vergeben.
        assertTrue(use(haken).contains("[Advancement] b7_butcher:hanging_around / done"));
        assertTrue(welt().getBlockState(k).getValue(CarcassBlock.HANGING));
        halten("iron_cleaver");
        use(k);
        // The first cleaver use moves stage 0 to 1, and the carcass begins to bleed.
        assertEquals(1, welt().getBlockState(k).getValue(CarcassBlock.STAGE));
        // Another use while it bleeds only answers with a hint.
        assertTrue(use(k).contains("hint.b7_butcher.still_bleeding"));
        // Bleeding takes exactly 120 ticks, which is six seconds at 20 ticks per second: stage 1
        // after 119, stage 2 after one more.
        Spiel.eingabe("tick 119");
        assertEquals(1, welt().getBlockState(k).getValue(CarcassBlock.STAGE));
        Spiel.eingabe("tick 1");
        assertEquals(2, welt().getBlockState(k).getValue(CarcassBlock.STAGE));
        // The grate under the carcass now holds 2 units of blood.
        assertEquals(2, welt().getBlockState(k.below()).getValue(BloodGrateBlock.LEVEL));
        // Ohne Rost: Pfuetze (Groesse Einheiten-1) auf dem Boden und Spritzer.
        setzen(new BlockPos(8110, 63, 8000), Blocks.STONE.defaultBlockState());
        BlockPos k2 = new BlockPos(8110, 65, 8000);
        // A pig at stage 1, not hanging, over stone with no grate beneath it.
        setzen(k2, kadaver("pig", 1).setValue(CarcassBlock.HANGING, false));
        Spiel.eingabe("tick 120");
        // Traced: the pig gives 2 units, as it did on the grate, so the puddle has size 2 - 1 = 1.
        assertEquals(1, welt().getBlockState(k2.below()).getValue(BloodPuddleBlock.SIZE));
        // Ohne den Stein darueber faellt der Haken mit seinem Drop, ohne Haken der haengende Kadaver.
        Spiel.eingabe("setblock 8100 67 8000 minecraft:air");
        // Taking away the stone above removes the hook at once.
        assertTrue(welt().getBlockState(haken).isAir());
        Spiel.eingabe("tick 2");
        // Two ticks later the hanging carcass below it is gone too.
        assertTrue(welt().getBlockState(k).isAir());
        // The hook dropped as one item near the carcass spot.
        assertEquals(1, beute(k).get("hook"));
    }

    /** Die Schritte am Kadaver brauchen ihr Werkzeug (beim Boss das Boss-Werkzeug) und geben ihre Teile; Butcher's Touch gibt mehr. */
    @Test
    void schritteBrauchenIhrWerkzeugUndGebenIhreTeile() {
        BlockPos p = new BlockPos(8200, 64, 8000);
        setzen(p, kadaver("chicken", 2));
        halten("iron_skinning_knife");
        // The skinning knife is the wrong tool for the next step after stage 2.
        assertTrue(use(p).contains("hint.b7_butcher.needs_cleaver"));
        halten("iron_cleaver");
        use(p);
        // The cleaver step drops the chicken's head.
        assertEquals(Map.of("chicken_head", 1), beute(p));
        assertTrue(use(p).contains("hint.b7_butcher.needs_skinning_knife"));
        halten("iron_skinning_knife");
        use(p);
        // The knife step moves to stage 4 and drops at least two feathers.
        assertEquals(4, welt().getBlockState(p).getValue(CarcassBlock.STAGE));
        assertTrue(beute(p).get("feather") >= 2);
        halten("iron_cleaver");
        use(p);
        // The drops of the second cleaver step are only cleared.
        beute(p);
        // After that step the tool is refused and the bare hand is asked for.
        assertTrue(use(p).contains("hint.b7_butcher.use_hand"));
        halten(null);
        use(p);
        beute(p);
        // Stage 6 after the bare-hand step.
        assertEquals(6, welt().getBlockState(p).getValue(CarcassBlock.STAGE));
        // Boss: nur Boss-Werkzeug.
        BlockPos w = new BlockPos(8210, 64, 8000);
        setzen(w, kadaver("wither", 2));
        halten("iron_hacksaw");
        // A boss carcass rejects the iron hacksaw with a hint that names netherite.
        assertTrue(use(w).contains("hint.b7_butcher.needs_netherite"));
        halten("netherite_hacksaw");
        use(w);
        // The netherite hacksaw moves the wither carcass from stage 2 to 3.
        assertEquals(3, welt().getBlockState(w).getValue(CarcassBlock.STAGE));
        // Butcher's Touch (ueber give mit Komponente): mehr Teile, aber nicht beim Kopf; der letzte Schritt nimmt den Block weg.
        BlockPos s = new BlockPos(8220, 64, 8000);
        setzen(s, kadaver("silverfish", 2));
        Spiel.eingabe("give b7_butcher:iron_cleaver[minecraft:enchantments={\"b7_butcher:butchers_touch\":40}]");
        // give puts the enchanted cleaver somewhere in the inventory. The loop finds it by its
        // enchantment and moves it into the main hand.
        for (int i = 0; i < 36; i++) {
            ItemStack beil = spieler().getInventory().getItem(i);
            if (beil.getEnchantments().isEmpty()) continue;
            spieler().getInventory().setItem(i, ItemStack.EMPTY);
            spieler().setItemInHand(InteractionHand.MAIN_HAND, beil);
        }
        use(s);
        // The head step still gives exactly one head despite the enchantment.
        assertEquals(Map.of("silverfish_head", 1), beute(s));
        use(s);
        // Only a lower bound is checked for the chunks.
        assertTrue(beute(s).get("raw_silverfish_chunks") > 4);
        use(s);
        // The third use is the last step and leaves air behind.
        assertTrue(welt().getBlockState(s).isAir());
        beute(s);
    }

    /** Saeure macht ausgeblutete Kadaver zum Skelett, Arten ohne Skelett zu Knochen. */
    @Test
    void saeureMachtAusgebluteteKadaverZuSkelettOderKnochen() {
        BlockPos p = new BlockPos(8300, 64, 8000);
        setzen(p, kadaver("chicken", 0));
        halten("sulfuric_acid");
        // A carcass at stage 0 has not bled out, so acid is refused.
        assertTrue(use(p).contains("hint.b7_butcher.drain_first"));
        // Facing east, to check that the skeleton keeps the carcass's direction.
        setzen(p, kadaver("chicken", 2).setValue(CarcassBlock.FACING, Direction.EAST));
        halten("sulfuric_acid");
        use(p);
        BlockState s = welt().getBlockState(p);
        assertTrue(s.getBlock() instanceof SkeletonBlock && s.getValue(SkeletonBlock.FACING) == Direction.EAST, s.toString());
        // Using the acid leaves an empty glass bottle in the hand.
        assertTrue(spieler().getMainHandItem().is(Items.GLASS_BOTTLE));
        // Arten ohne Skelett: 1 bis 3 Knochen.
        setzen(p, kadaver("silverfish", 3));
        halten("sulfuric_acid");
        use(p);
        // A silverfish at stage 3 has no skeleton: the block turns to air and 1 to 3 bones drop.
        assertTrue(welt().getBlockState(p).isAir());
        int knochen = beute(p).get("bone");
        assertTrue(knochen >= 1 && knochen <= 3);
    }

    /** Seil, Blutrost, Schlachttisch, Pfuetze, Stachelfalle, Kasse und Salzformation folgen ihren Regeln. */
    @Test
    void seilRostPfuetzeTischFalleKasseUndSalz() {
        // Seil: verlaengert sich nach unten, faellt ohne Halt.
        setzen(new BlockPos(8400, 70, 8000), Blocks.STONE.defaultBlockState());
        // The rope hangs under stone at y 70.
        Spiel.eingabe("setblock 8400 69 8000 b7_butcher:rope");
        halten("rope");
        // Using rope on the rope adds a piece below it, at y 68.
        use(new BlockPos(8400, 69, 8000));
        assertTrue(welt().getBlockState(new BlockPos(8400, 68, 8000)).is(welt().getBlockState(new BlockPos(8400, 69, 8000)).getBlock()));
        Spiel.eingabe("setblock 8400 70 8000 minecraft:air");
        // Three ticks after the stone is removed, the lower piece has fallen as well.
        Spiel.eingabe("tick 3");
        assertTrue(welt().getBlockState(new BlockPos(8400, 68, 8000)).isAir());
        // The drops of the fallen rope are cleared.
        beute(new BlockPos(8400, 68, 8000));
        // Rost: Flasche zapft eine Einheit.
        BlockPos rost = new BlockPos(8410, 64, 8000);
        Spiel.eingabe("setblock 8410 64 8000 b7_butcher:blood_grate");
        // The grate is set straight to level 2, without bleeding anything into it.
        setzen(rost, welt().getBlockState(rost).setValue(BloodGrateBlock.LEVEL, 2));
        halten("minecraft:glass_bottle");
        use(rost);
        assertTrue(spieler().getMainHandItem().is(stapel("blood_bottle").getItem()));
        // One bottle took one unit: level 2 to 1, and the hand now holds a blood bottle.
        assertEquals(1, welt().getBlockState(rost).getValue(BloodGrateBlock.LEVEL));
        // Tisch: blutiger Schritt macht ihn blutig; trockener Lappen wischt nicht, nasser wischt Tisch und Pfuetze.
        BlockPos tisch = new BlockPos(8415, 64, 8000);
        Spiel.eingabe("setblock 8415 64 8000 b7_butcher:metal_butcher_table");
        // A pig carcass at stage 2 on top of the table.
        setzen(tisch.above(), kadaver("pig", 2));
        halten("iron_cleaver");
        // The cleaver step on the carcass makes the table below it bloody.
        use(tisch.above());
        beute(tisch);
        // Abgebaut gibt der Kadaver sich mit seiner Stufe.
        assertTrue(Spiel.eingabe("attack 8415 65 8000 40").contains("abgebaut"));
        ItemEntity rest = (ItemEntity) welt().getEntities(null, new AABB(tisch).inflate(2), e -> e instanceof ItemEntity).get(0);
        // Mined, the carcass drops as an item whose block state still holds stage 3, the stage
        // after the cleaver step.
        assertEquals(3, rest.getItem().get(DataComponents.BLOCK_STATE).get(CarcassBlock.STAGE));
        beute(tisch);
        assertTrue(welt().getBlockState(tisch).getValue(ButcherTableBlock.BLOODY));
        halten("rag");
        // A dry rag is refused with a hint and does not clean the table.
        assertTrue(use(tisch).contains("hint.b7_butcher.cleaner_dry"));
        halten("wet_rag");
        use(tisch);
        assertFalse(welt().getBlockState(tisch).getValue(ButcherTableBlock.BLOODY));
        // Der Tisch gibt sich selbst.
        Spiel.eingabe("attack 8415 64 8000 100");
        // Mining the table gives exactly one table item.
        assertEquals(Map.of("metal_butcher_table", 1), beute(tisch));
        Spiel.eingabe("setblock 8417 64 8000 b7_butcher:blood_puddle");
        use(new BlockPos(8417, 64, 8000));
        // Using the blood puddle removes it, leaving air.
        assertTrue(welt().getBlockState(new BlockPos(8417, 64, 8000)).isAir());
        // Stachelfalle: wer darauf faellt oder steht, nimmt Schaden.
        // (Der Spieler steht dabei, sonst verschwindet das Schwein.)
        Vec3 ort = spieler().position();
        Spiel.eingabe("setblock 8420 64 8000 b7_butcher:spike_trap");
        // The player stands four blocks away, close enough that the pig stays.
        Spiel.eingabe("tp 8420.5 64 8004.5");
        // The pig spawns three blocks above the trap so it falls onto it.
        Spiel.eingabe("summon minecraft:pig 8420.5 67 8000.5");
        Mob opfer = (Mob) welt().getEntities(null, new AABB(new BlockPos(8420, 67, 8000)), e -> e instanceof Mob && e.isAlive()).get(0);
        // After ten ticks the pig rests at 64.25 on top of the trap with 18 of 20 health: one
        // heart lost.
        Spiel.eingabe("tick 10");
        // Ein Herz je Treffer; die Schutzzeit des Opfers haelt die Treffer auseinander.
        assertTrue(opfer.isAlive() && opfer.getY() == 64.25 && opfer.getHealth() == 18, opfer + " " + opfer.getHealth());
        opfer.discard();
        // Tritt der Spieler darauf, zeigt entities ihn mit dem Leben, das ihm bleibt.
        Spiel.eingabe("tp 8420.5 64.5 8000.5");
        // Half a block down from 64.5 brings the player onto the trap's top at 64.25.
        Spiel.eingabe("move 0 -0.5 0");
        String wesen = Spiel.eingabe("entities 1");
        // The player's line in the reply must show the health already lowered by the trap.
        assertTrue(spieler().getHealth() < 20 && wesen.contains(" minecraft:player bei 8420.5, 64.25, 8000.5, Leben " + spieler().getHealth()), wesen);
        // Geht er nach der Schutzzeit darauf weiter, sticht sie wieder.
        float leben = spieler().getHealth();
        // Eleven ticks is longer than the ten-tick invulnerability; a small move on the trap then
        // costs another 2.
        Spiel.eingabe("tick 11");
        Spiel.eingabe("move 0.2 0 0");
        assertEquals(leben - 2, spieler().getHealth());
        // Vom Steinboden daneben geht er auf die 4 Pixel hohe Falle hinauf, steht auf ihr, und sie sticht.
        Spiel.eingabe("setblock 8419 63 8000 minecraft:stone");
        // The player starts on stone next to the trap. After the wait, a one-block move east
        // climbs the 0.25 step onto it.
        Spiel.eingabe("tp 8419.5 64 8000.5");
        Spiel.eingabe("tick 11");
        leben = spieler().getHealth();
        assertTrue(Spiel.eingabe("move 1 0 0").contains("Spieler bei 8420.5, 64.25, 8000.5"));
        assertEquals(leben - 2, spieler().getHealth());
        // Health and position are restored before the register part.
        spieler().setHealth(20);
        spieler().setPos(ort);
        // Kasse: auf, Muenze rein, Muenzen raus, zu.
        BlockPos kasse = new BlockPos(8425, 64, 8000);
        Spiel.eingabe("setblock 8425 64 8000 b7_butcher:cash_register");
        halten(null);
        // An empty hand opens the register.
        use(kasse);
        halten("coin");
        use(kasse);
        // A coin goes in: COINS becomes 1.
        assertEquals(1, welt().getBlockState(kasse).getValue(CashRegisterBlock.COINS));
        halten(null);
        // An empty hand takes the coins out of the open register.
        use(kasse);
        assertEquals(0, welt().getBlockState(kasse).getValue(CashRegisterBlock.COINS));
        assertTrue(spieler().getMainHandItem().is(stapel("coin").getItem()));
        halten(null);
        // An empty hand at 0 coins closes it again; OPEN is false.
        use(kasse);
        assertFalse(welt().getBlockState(kasse).getValue(CashRegisterBlock.OPEN));
        // Salzformation: Teile folgen der Saeule; ohne Boden bricht sie.
        setzen(new BlockPos(8430, 63, 8000), Blocks.STONE.defaultBlockState());
        // Three pieces stacked on stone become base, middle and tip.
        for (int y = 64; y <= 66; y++) Spiel.eingabe("setblock 8430 " + y + " 8000 b7_butcher:salt_formation");
        assertEquals(SaltFormationBlock.Part.BASE, welt().getBlockState(new BlockPos(8430, 64, 8000)).getValue(SaltFormationBlock.PART));
        assertEquals(SaltFormationBlock.Part.MIDDLE, welt().getBlockState(new BlockPos(8430, 65, 8000)).getValue(SaltFormationBlock.PART));
        assertEquals(SaltFormationBlock.Part.TIP, welt().getBlockState(new BlockPos(8430, 66, 8000)).getValue(SaltFormationBlock.PART));
        Spiel.eingabe("setblock 8430 63 8000 minecraft:air");
        Spiel.eingabe("tick 4");
        // Four ticks after the floor is gone, the tip two blocks up has broken as well.
        assertTrue(welt().getBlockState(new BlockPos(8430, 66, 8000)).isAir());
        // beute searches 2 blocks around y 65, which covers all three pieces.
        beute(new BlockPos(8430, 65, 8000));
    }

    /** Organe verrotten im Inventar, gefrorene nicht. */
    @Test
    void organeVerrottenImInventarGefroreneNicht() {
        var inv = spieler().getInventory();
        ItemStack herz = stapel("heart"), leber = stapel("liver");
        // Slots 34 and 35 are main inventory slots above the hotbar.
        inv.setItem(35, herz);
        inv.setItem(34, leber);
        try {
            Spiel.eingabe("tick 40");
            // After 40 ticks in the inventory the heart has been given a SPOIL component.
            assertTrue(herz.get(ModComponents.SPOIL.get()) != null);
            // The components are overwritten with fixed values. With them the heart rots within
            // the next 40 ticks and the liver stays as it is.
            herz.set(ModComponents.SPOIL.get(), new ModComponents.Spoil(1L, 0L));
            leber.set(ModComponents.SPOIL.get(), new ModComponents.Spoil(0L, 5L));
            Spiel.eingabe("tick 40");
            // The slot now holds a different item, the rotten heart.
            assertTrue(inv.getItem(35).is(stapel("rotten_heart").getItem()));
            assertTrue(inv.getItem(34).is(leber.getItem()));
        } finally {
            // Both slots are emptied even if an assertion failed.
            inv.setItem(35, ItemStack.EMPTY);
            inv.setItem(34, ItemStack.EMPTY);
        }
    }

    /** Das Handbuch kommt beim Betreten; Kadaver im Inventar bremsen; Verkleidung und Schildkroetenpanzer wirken; die blutige Schuerze wird im Kessel sauber. */
    @Test
    void handbuchLastVerkleidungUndSchuerze() {
        ServerPlayer sp = spieler();
        // The flag sits under PlayerPersisted in the player's persistent data and was set when the
        // player first joined.
        assertTrue(Bruecke.persistentData(sp).getCompoundOrEmpty("PlayerPersisted").getBooleanOr("b7butcher_handbook", false));
        assertTrue(sp.getInventory().contains(stapel("handbook")));
        // A carcass in slot 33 is what the slowness check relies on.
        sp.getInventory().setItem(33, stapel("pig_carcass"));
        String[] teile = {"helmet", "chestplate", "leggings", "boots"};
        EquipmentSlot[] plaetze = {EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET};
        // Angezogen steht die Verkleidung im Inventar-Menue auf 5-8 (Kopf zuerst).
        for (String teil : teile) {
            halten("pillager_outfit_" + teil);
            // useitem with a wearable in hand puts it on.
            Spiel.eingabe("useitem");
        }
        String menue = Spiel.eingabe("menu");
        // Inventory menu slots 5-8 are the armour slots, starting with the head.
        for (int i = 0; i < 4; i++) assertTrue(menue.contains("[Menue] " + (5 + i) + ": 1 b7_butcher:pillager_outfit_" + teile[i]), menue);
        Vec3 ort = sp.position();
        try {
            Spiel.eingabe("tick 20");
            // Carrying the carcass gives slowness at amplifier 0, the lowest level.
            assertEquals(0, sp.getEffect(MobEffects.SLOWNESS).getAmplifier());
            assertTrue(sp.hasEffect(ModEffects.DISGUISED));
            // Ein Pluenderer nimmt den Verkleideten nicht zum Ziel; ohne Helm ist die Verkleidung bald dahin.
            Spiel.eingabe("tp 8470.5 64 8000.5");
            Spiel.eingabe("setblock 8472 63 8000 minecraft:stone");
            Spiel.eingabe("summon minecraft:pillager 8472.5 64 8000.5");
            Spiel.eingabe("tick 1");
            // No target id after the pillager's line: it ignores the disguised player.
            assertFalse(Spiel.eingabe("entities 3").contains("pillager bei 8472.5, 64.0, 8000.5, Leben 20.0, Ziel"));
            // click 5 takes the helmet off into the carried slot.
            assertTrue(Spiel.eingabe("click 5").contains("getragen: 1 b7_butcher:pillager_outfit_helmet"));
            Spiel.eingabe("tick 41");
            // 41 ticks later the disguise has run out, and the pillager targets the player by id.
            assertTrue(Spiel.eingabe("entities 3").contains("pillager bei 8472.5, 64.0, 8000.5, Leben 20.0, Ziel " + sp.getId()));
            // The helmet is put back, then every mob within 3 blocks is removed.
            Spiel.eingabe("click 5");
            for (Entity e : welt().getEntities(sp, sp.getBoundingBox().inflate(3), e -> e instanceof Mob)) e.discard();
            // Der Schildkroetenpanzer gibt im Wasser Delfinsgunst.
            for (int i = 0; i < 4; i++) sp.setItemSlot(plaetze[i], stapel("turtle_shell_armor_" + teile[i]));
            Spiel.eingabe("tick 20");
            // On dry land the turtle armour gives no dolphin's grace.
            assertFalse(sp.hasEffect(MobEffects.DOLPHINS_GRACE));
            sp.setPos(8490.5, 64, 8000.5);
            // Water is placed where the player now stands.
            Spiel.eingabe("setblock 8490 64 8000 minecraft:water");
            Spiel.eingabe("tick 20");
            assertTrue(sp.hasEffect(MobEffects.DOLPHINS_GRACE));
        } finally {
            // Position, carcass slot and armour are reset even if an assertion failed.
            sp.setPos(ort);
            sp.getInventory().setItem(33, ItemStack.EMPTY);
            for (EquipmentSlot e : plaetze) sp.setItemSlot(e, ItemStack.EMPTY);
        }
        // Blutige Schuerze im Wasserkessel: sauber, ein Wasserstand weniger.
        BlockPos kessel = new BlockPos(8480, 64, 8000);
        // A water cauldron at its full level 3.
        setzen(kessel, Blocks.WATER_CAULDRON.defaultBlockState().setValue(LayeredCauldronBlock.LEVEL, 3));
        halten("bloody_butcher_apron_chestplate");
        use(kessel);
        assertTrue(sp.getMainHandItem().is(stapel("butcher_apron_chestplate").getItem()));
        // Washing cost one level: 3 to 2.
        assertEquals(2, welt().getBlockState(kessel).getValue(LayeredCauldronBlock.LEVEL));
    }

    /** Das Feature salt_spikes legt einen Salzboden mit Salzformationen darauf. */
    @Test
    void salzspitzenMachenSalzbodenMitFormationen() {
        // A 7 x 7 stone slab at y 100 around x 8450, z 8000 is the ground the feature changes.
        for (int x = -3; x <= 3; x++)
            for (int z = -3; z <= 3; z++) setzen(new BlockPos(8450 + x, 100, 8000 + z), Blocks.STONE.defaultBlockState());
        // Fester Zufall der Welt, damit der Fleck sicher Spitzen bekommt.
        welt().getRandom().setSeed(7);
        // The feature is placed at y 90, and the command must report success.
        assertTrue(Spiel.eingabe("/place feature b7_butcher:salt_spikes 8450 90 8000").contains("commands.place.feature.success"));
        int salz = 0, spitzen = 0;
        for (int x = -3; x <= 3; x++)
            for (int z = -3; z <= 3; z++) {
                // Every slab cell that is no longer stone counts as salt.
                if (welt().getBlockState(new BlockPos(8450 + x, 100, 8000 + z)).getBlock() != Blocks.STONE) salz++;
                // Starting at y 101, the loop climbs through formation blocks to the topmost one,
                // which must be a tip.
                BlockPos oben = new BlockPos(8450 + x, 101, 8000 + z);
                while (welt().getBlockState(oben.above()).getBlock() instanceof SaltFormationBlock) oben = oben.above();
                if (welt().getBlockState(oben).getBlock() instanceof SaltFormationBlock) {
                    spitzen++;
                    assertEquals(SaltFormationBlock.Part.TIP, welt().getBlockState(oben).getValue(SaltFormationBlock.PART));
                }
            }
        // With the fixed seed only these two counts are accepted.
        assertTrue(salz == 13 || salz == 29, "salz " + salz);
        assertTrue(spitzen > 0);
    }

    /** Kompat-Pakete: mit den Begleit-Mods geladen haengt je eines am Repositorium des Servers. */
    @Test
    void kompatPaketeDerBegleitModsHaengenAmRepositorium() {
        // Ids of every pack known to the server's pack repository.
        var ids = Spiel.starter().server().getPackRepository().getAvailableIds();
        for (String mod : List.of("b7_core", "b7_survival", "b7_gear", "b7_loot"))
            assertTrue(ids.contains("mod/b7_butcher:compat/" + mod), ids.toString());
    }

    /** Die Konfiguration aus b7_butcher-local.toml und ihre Regeln: Kadaver ohne Hackebeil, gesperrte Arten, sofortiges Ausbluten. */
    @Test
    void konfigAusDateiUndIhreRegeln() throws Exception {
        // The file is read from the Fabric config directory to check what it holds on disk.
        String datei = Files.readString(FabricLoader.getInstance().getConfigDir().resolve("b7_butcher-local.toml"));
        assertTrue(datei.contains("[carcasses]") && datei.contains("onlyCleaversDropCarcasses = true")
                && datei.contains("bleedSeconds = 6"), datei);
        BlockPos p = new BlockPos(8490, 64, 8000);
        halten(null);
        // These values are shared by all tests, so they are changed at runtime and set back in the
        // finally block.
        B7Config.ONLY_CLEAVERS_DROP_CARCASSES.set(false);
        B7Config.INSTANT_BLEEDING.set(true);
        try {
            toeten("minecraft:silverfish", p, ItemStack.EMPTY);
            // Without a cleaver, and with the cleaver rule off, a silverfish still leaves its
            // carcass.
            assertEquals(Map.of("silverfish_carcass", 1), beute(p));
            B7Config.DISABLED_SPECIES.set(List.of("silverfish"));
            toeten("minecraft:silverfish", p, ItemStack.EMPTY);
            // Once silverfish is disabled, nothing drops at all.
            assertEquals(Map.of(), beute(p));
            // A stage-1 pig three blocks up reaches stage 2 within two ticks instead of 120,
            // because bleeding is instant.
            setzen(p.above(3), kadaver("pig", 1));
            Spiel.eingabe("tick 2");
            assertEquals(2, welt().getBlockState(p.above(3)).getValue(CarcassBlock.STAGE));
        } finally {
            B7Config.ONLY_CLEAVERS_DROP_CARCASSES.set(true);
            B7Config.INSTANT_BLEEDING.set(false);
            B7Config.DISABLED_SPECIES.set(List.of());
        }
    }
}

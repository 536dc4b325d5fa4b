/*
 * Server-side tests for the behelf items and commands, all run through the shared Spiel starter.
 * Each test types commands with Spiel.eingabe: the /b7behelf commands, vanilla setblock, summon
 * and tp, and driver verbs such as use, attack, click, useitem, release and tick. It then checks
 * either the reply text or the live state of the player, the world and the items. All tests share
 * one ServerPlayer and one world, so each test builds its scene at its own coordinates. Each test
 * also undoes its changes: merken and zurueck around every test, and finally blocks for position,
 * mobs and item use.
 */
package de.calsator.neofab;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.calsator.behelf.B7Behelf;
import de.calsator.behelf.Zustand;
import de.calsator.behelf.compat.AufzugKurbel;
import de.calsator.behelf.entity.KoederEntity;
import de.calsator.behelf.server.Kurbel;
import de.calsator.behelf.server.ReparaturRezept;
import de.calsator.deko.bunker.BunkerDoorBlockEntity;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** behelf: Waffen, Lampe, Schilde, Zange, Flicken, Stufen, Flasche, Sofa, Marken, Zugabe, /b7behelf (x 9500-9999); Taste E im KlientBehelfTest. */
class BehelfTest {

    /**
     * Looked up on every call instead of being kept in a field, because a respawn (see
     * BrueckenTest) replaces the player object that the starter returns.
     */
    private static ServerPlayer spieler() { return Spiel.starter().spieler(); }

    /** Das Inventar (36 Plaetze und Nebenhand) bleibt fuer die anderen Tests, wie es war. */
    private final ItemStack[] vorher = new ItemStack[37];

    /**
     * Runs before every test so that zurueck can put back slots which the test overwrites or
     * empties, including the clearContent calls in the loot test.
     */
    @BeforeEach
    void merken() {
        // Indices 0-35 of the array hold the 36 main inventory slots, hotbar included; index 36
        // holds the off hand.
        for (int i = 0; i < 36; i++) vorher[i] = spieler().getInventory().getItem(i);
        // The off hand is read separately because it is not among inventory slots 0-35.
        vorher[36] = spieler().getOffhandItem();
    }

    @AfterEach
    void zurueck() {
        // Writes the saved stacks back into the same slots; the off hand goes back through
        // setItemInHand with index 36.
        for (int i = 0; i < 36; i++) spieler().getInventory().setItem(i, vorher[i]);
        spieler().setItemInHand(InteractionHand.OFF_HAND, vorher[36]);
    }

    @Test
    void gibStuftSchildHaltbarkeitNachStufe() {
        // Haltbarkeit 40 Treffer x HALT_STUFE; Stufe ausserhalb 1-6 und unbekannte Items abgelehnt.
        // Die Stufe traegt die Komponente b7_core:tool_tier, bei Waffen ueber das Stufensystem von b7_core.
        assertTrue(Spiel.eingabe("/b7behelf gib schranktuer 1").contains("B7BEHELF gib b7_behelf:schranktuer Stufe 1 max 40"));
        // For the pipe at stage 4 only the text up to "max " is checked, so its exact durability
        // is not fixed by this test.
        assertTrue(Spiel.eingabe("/b7behelf gib rohr 4").contains("B7BEHELF gib b7_behelf:rohr Stufe 4 max "));
        // A quoted full id works like the bare name. Stage 6 gives 88 = 40 x 2.2, against 40 at
        // stage 1.
        assertTrue(Spiel.eingabe("/b7behelf gib \"b7_behelf:schranktuer\" 6").contains("max 88"));
        // Stage 7 lies past the upper bound, so the command answers with an error that names the
        // maximum of 6.
        assertTrue(Spiel.eingabe("/b7behelf gib rohr 7").contains("Maximum 6"));
        // The error shows that a bare unknown name gets the b7_behelf namespace before the lookup
        // fails.
        assertTrue(Spiel.eingabe("/b7behelf gib nix 2").contains("unbekannt: b7_behelf:nix"));
    }

    @Test
    void flickenUndNaegelAendernHaltbarkeitUndBlutung() {
        ServerPlayer sp = spieler();
        // Naegel heben die Blutchance des Tischbeins von 0.1 um 0.25 und den Schaden um 5 % (ItemAttributeModifierEvent).
        sp.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(B7Behelf.waffe("tischbein")));
        // The info reply of the held table leg is kept so it can serve as the message when the
        // assertion fails.
        String vorher = Spiel.eingabe("/b7behelf info");
        assertTrue(vorher.contains("max=100 dmg=0 schaden=2.400 tempo=0.917 blut=0.1 "), vorher);
        Spiel.eingabe("/b7behelf flicke naegel");
        String nachher = Spiel.eingabe("/b7behelf info");
        // Traced: damage goes from 2.400 x 1.05 = 2.520 and bleed chance from 0.1 + 0.25 = 0.35.
        // Speed stays at 0.917, so nails change only damage and bleeding.
        assertTrue(nachher.contains("schaden=2.520 tempo=0.917 blut=0.35 "), nachher);
        // Band: Haltbarkeit sinkt um 5 % der urspruenglichen (mind. 60 %), 30 % der neuen kommen zurueck.
        ItemStack schild = new ItemStack(B7Behelf.schild("schranktuer"));
        // A stage-1 cupboard door has max 40, so 30 damage leaves 10 points before the first tape.
        schild.setDamageValue(30);
        sp.setItemInHand(InteractionHand.MAIN_HAND, schild);
        // The reply counts all patches and the patches of each kind on this item.
        assertTrue(Spiel.eingabe("/b7behelf flicke band").contains("flicken=1, band=1,"));
        // Traced: max 40 - 2 (5 % of 40) = 38, and 30 % of 38 is 11.4. Damage falls from 30 to 19,
        // so 11 points come back.
        assertEquals(19, sp.getMainHandItem().getDamageValue());
        assertEquals(38, sp.getMainHandItem().getMaxDamage());
        Spiel.eingabe("/b7behelf flicke band");
        // Second tape: max 38 - 2 = 36, because the 5 % is still taken from the original 40. 30 %
        // of 36 is 10.8, and damage falls from 19 to 8, again 11 points.
        assertEquals(8, sp.getMainHandItem().getDamageValue());
        assertEquals(36, sp.getMainHandItem().getMaxDamage());
        // Unbekannte Art: Fehlermeldung, das Item bleibt.
        assertTrue(Spiel.eingabe("/b7behelf flicke quatsch").contains("art: band|griff|schiene|blech|naegel"));
        assertEquals(36, sp.getMainHandItem().getMaxDamage());
    }

    @Test
    void markenHaengenAmBlockUndFallenMitIhm() {
        // Setzen, "dran" nimmt das Feld weg, ein anderer Block macht die alte Karte ungueltig.
        Spiel.eingabe("setblock 9500 64 9500 minecraft:stone");
        // The reply tells whether the tag was set and prints the whole map afterwards. blk records
        // the block the map belongs to.
        assertTrue(Spiel.eingabe("/b7behelf marke 9500 64 9500 tuer offen").contains("true jetzt {tuer=offen, blk=minecraft:stone}"));
        Spiel.eingabe("/b7behelf marke 9500 64 9500 griff ab");
        // Only tuer is removed; blk and griff stay, and the order of entries is part of the
        // expected text.
        assertTrue(Spiel.eingabe("/b7behelf marke 9500 64 9500 tuer dran").contains("jetzt {blk=minecraft:stone, griff=ab}"));
        Spiel.eingabe("setblock 9500 64 9500 minecraft:dirt");
        // After the block turned to dirt the old map, griff=ab included, is gone. Setting x starts
        // a fresh map with blk=minecraft:dirt.
        assertTrue(Spiel.eingabe("/b7behelf marke 9500 64 9500 x y").contains("jetzt {x=y, blk=minecraft:dirt}"));
    }

    @Test
    void markeBleibtUeberNeustart() {
        // Die Marke liegt als Anhang am Chunk und wird mit ihm gespeichert.
        Spiel.eingabe("setblock 9510 64 9500 minecraft:stone");
        Spiel.eingabe("/b7behelf marke 9510 64 9500 tuer offen");
        // neustart restarts the server, so the next check can only pass if the tag was written out
        // with the chunk and read back in.
        Spiel.neustart();
        // Setting a second key prints the full map, which shows that tuer=offen survived the
        // restart.
        assertTrue(Spiel.eingabe("/b7behelf marke 9510 64 9500 griff ab").contains("jetzt {tuer=offen, blk=minecraft:stone, griff=ab}"));
    }

    @Test
    void zugabeNurInPassendenTabellen() {
        // data/b7_behelf/loot_modifiers: 25 % Chance auf 2-5 Naegel in minecraft:chests/*, nie in anderen Tabellen.
        int kisten = 0;
        // 200 rolls at 25 % each give about 50 hits on average. The window of 21-79 at the end
        // leaves room for chance.
        for (int i = 0; i < 200; i++) {
            // Each matching line of the loot reply is one stack of nails, and group 1 is its
            // count.
            Matcher m = Pattern.compile("(\\d+) b7_behelf:naegel").matcher(Spiel.eingabe("loot minecraft:chests/simple_dungeon"));
            // kisten counts stacks, not nails, and every stack must hold 2 to 5.
            for (; m.find(); kisten++) assertTrue(Integer.parseInt(m.group(1)) >= 2 && Integer.parseInt(m.group(1)) <= 5, m.group());
            // The block table is rolled in the same round and must never contain nails.
            assertFalse(Spiel.eingabe("loot minecraft:blocks/slime_block").contains("naegel"));
            // The inventory is emptied after every round; zurueck restores the saved slots when
            // the test ends.
            spieler().getInventory().clearContent();
        }
        assertTrue(kisten > 20 && kisten < 80, "kisten " + kisten);
    }

    @Test
    void flascheZerschlaegtAnFestemBlockNichtAnGlas() {
        // Leere Flasche an Stein: weg, Flaschenhals ins Inventar, Scherben oben drauf.
        ServerPlayer sp = spieler();
        // Glass is the negative case: hitting it must leave both bottles in the hand.
        Spiel.eingabe("setblock 9510 64 9510 minecraft:glass");
        sp.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.GLASS_BOTTLE, 2));
        Spiel.eingabe("attack 9510 64 9510");
        assertEquals(2, sp.getMainHandItem().getCount());
        Spiel.eingabe("setblock 9510 64 9510 minecraft:stone");
        // On stone exactly one bottle of the two is used up.
        Spiel.eingabe("attack 9510 64 9510");
        assertEquals(1, sp.getMainHandItem().getCount());
        assertEquals(1, Spiel.anzahl(B7Behelf.waffe("flaschenhals")));
        // The debris is placed on the block above the hit one, at y 65.
        assertTrue(Spiel.eingabe("block 9510 65 9510").contains("b7_physik:debris"));
        // The hit itself does not break the stone.
        assertTrue(sp.level().getBlockState(new BlockPos(9510, 64, 9510)).is(Blocks.STONE));
    }

    @Test
    void taschenlampeStehtNurHeilAufFestemBoden() {
        // Beschaedigt bleibt sie in der Hand; heil steht sie auf dem Stein, die Hand ist leer (ohne ihren Schaden).
        ServerPlayer sp = spieler();
        Spiel.eingabe("setblock 9520 64 9520 minecraft:stone");
        ItemStack lampe = new ItemStack(B7Behelf.waffe("taschenlampe"));
        // A single point of damage already counts as not intact.
        lampe.setDamageValue(1);
        sp.setItemInHand(InteractionHand.MAIN_HAND, lampe);
        Spiel.eingabe("use 9520 64 9520");
        // With the damaged lamp nothing was placed on top of the stone.
        assertTrue(sp.level().getBlockState(new BlockPos(9520, 65, 9520)).isAir());
        sp.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(B7Behelf.waffe("taschenlampe")));
        Spiel.eingabe("use 9520 64 9520");
        // The placed block is the one registered under the lamp's name in WARE.
        assertTrue(sp.level().getBlockState(new BlockPos(9520, 65, 9520)).is(B7Behelf.WARE.get("taschenlampe").get()));
        assertTrue(sp.getMainHandItem().isEmpty());
        assertTrue(Spiel.eingabe("/b7behelf info").contains(" schaden=1.000 "));
    }

    @Test
    void seitenschneiderSchneidetNurStacheldraht() {
        // #b7_behelf:stacheldraht (Stolperdraht) verschwindet ohne Drops, die Zange verliert 1.
        ServerPlayer sp = spieler();
        sp.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(B7Behelf.SEITENSCHNEIDER.get()));
        Spiel.eingabe("setblock 9530 64 9530 minecraft:stone");
        // Using the cutters on plain stone changes neither the block nor the tool.
        Spiel.eingabe("use 9530 64 9530");
        assertTrue(sp.level().getBlockState(new BlockPos(9530, 64, 9530)).is(Blocks.STONE));
        assertEquals(0, sp.getMainHandItem().getDamageValue());
        Spiel.eingabe("setblock 9530 64 9530 minecraft:tripwire");
        Spiel.eingabe("use 9530 64 9530");
        // The tripwire is cut away, leaving air, and the cutters take exactly 1 damage.
        assertTrue(sp.level().getBlockState(new BlockPos(9530, 64, 9530)).isAir());
        assertEquals(1, sp.getMainHandItem().getDamageValue());
        // No entity of any kind lies within 2 blocks, so cutting dropped no item either.
        assertTrue(sp.level().getEntities(null, new AABB(new BlockPos(9530, 64, 9530)).inflate(2), e -> true).isEmpty());
    }

    @Test
    void koederWirdBeimLoslassenGeworfen() {
        // Benutzen, halten und loslassen (KoederItem.releaseUsing) wirft den Wecker.
        ServerPlayer sp = spieler();
        sp.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(B7Behelf.WECKER.get()));
        // useitem starts the use, tick 8 holds it for eight ticks, and release ends it and reports
        // what was released.
        Spiel.eingabe("useitem");
        Spiel.eingabe("tick 8");
        assertTrue(Spiel.eingabe("release").contains("release 1 b7_behelf:wecker"));
        List<KoederEntity> koeder = sp.level().getEntitiesOfClass(KoederEntity.class, sp.getBoundingBox().inflate(30), e -> true);
        // The thrown entities are removed before the count is asserted, so a failing assertion
        // leaves none behind in the shared world.
        koeder.forEach(KoederEntity::discard);
        assertEquals(1, koeder.size());
    }

    @Test
    void reparaturRezeptImRasterDesInventars() {
        // data/b7_behelf/recipe/reparatur.json im Raster des Inventars: Tischbein (#reparierbar, #nagelbar) und ein Nagel.
        ServerPlayer sp = spieler();
        sp.getInventory().setItem(9, new ItemStack(B7Behelf.waffe("tischbein")));
        sp.getInventory().setItem(10, new ItemStack(B7Behelf.NAEGEL.get(), 2));
        sp.getInventory().setItem(12, new ItemStack(B7Behelf.waffe("flaschenhals")));
        // In the inventory menu, slots 9-35 match inventory slots 9-35, slots 1-4 are the 2x2 grid
        // and slot 0 is the result. The clicks pick up the leg, drop it in slot 1 and pick up both
        // nails.
        for (String platz : new String[] {"9", "1", "10"}) Spiel.eingabe("click " + platz);
        // Clicking 2 puts the nails into the grid, and the reply lists one repaired table leg in
        // result slot 0.
        assertTrue(Spiel.eingabe("click 2").contains("[Menue] 0: 1 b7_behelf:tischbein"));
        // Taking the result from slot 0 and dropping it into inventory slot 11 makes it readable
        // through getInventory.
        Spiel.eingabe("click 0");
        Spiel.eingabe("click 11");
        // Zustand.of reads the repair state from the stack; naegel() being true shows this was the
        // nail repair.
        assertTrue(Zustand.of(sp.getInventory().getItem(11)).naegel());
        // The leg that came from slot 9 was used up, so that slot stays empty.
        assertTrue(sp.getInventory().getItem(9).isEmpty());
        // Ein Flaschenhals ist nicht reparierbar: kein Ergebnis.
        Spiel.eingabe("click 12");
        // Picking up the bottle neck and putting it in grid slot 1 produces no result line.
        assertFalse(Spiel.eingabe("click 1").contains("[Menue] 0:"));
        // Closing the menu ends this grid before the second recipe is laid out.
        Spiel.eingabe("close");
        // Schiene: ein verschlissenes Holzteil mit einem Brett (#minecraft:planks, hier Fichte) und einem Nagel.
        ItemStack bein = new ItemStack(B7Behelf.waffe("tischbein"));
        bein.setDamageValue(10);
        sp.getInventory().setItem(13, bein);
        sp.getInventory().setItem(14, new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.parse("minecraft:spruce_planks"))));
        sp.getInventory().setItem(15, new ItemStack(B7Behelf.NAEGEL.get()));
        // Leg into slot 1, plank into slot 2, nail into slot 3: a three-part layout.
        for (String platz : new String[] {"13", "1", "14", "2", "15"}) Spiel.eingabe("click " + platz);
        // The result shows up with the click that places the nail.
        assertTrue(Spiel.eingabe("click 3").contains("[Menue] 0: 1 b7_behelf:tischbein"));
        Spiel.eingabe("click 0");
        Spiel.eingabe("click 13");
        // schiene() being true marks the splint repair on the damaged leg.
        assertTrue(Zustand.of(sp.getInventory().getItem(13)).schiene());
        Spiel.eingabe("close");
    }

    @Test
    void sofaGibtAbgebautStoffresteUndBretter() {
        // Sofa: der Spieler baut das Sofa ab (Stand-in b7_ruins); BlockDropsEvent tauscht es gegen 2 Stoffreste und 1 Brett.
        Spiel.eingabe("setblock 9600 64 9600 b7_ruins:sofa");
        Spiel.eingabe("attack 9600 64 9600");
        // The drops within one block of the sofa are collected and then discarded at once, so none
        // are left for other tests.
        List<ItemEntity> drops = spieler().level().getEntitiesOfClass(ItemEntity.class, new AABB(new BlockPos(9600, 64, 9600)).inflate(1), e -> true);
        drops.forEach(ItemEntity::discard);
        // The order is part of the check: the cloth scraps stack comes first, then the plank.
        assertEquals(List.of("2 b7_core:cloth_scraps", "1 minecraft:oak_planks"), drops.stream().map(e -> e.getItem().toString()).toList());
    }

    /**
     * Prepares every hit: full health so the zombie never dies during the rolls, and its spot and
     * motion reset so that it stays within the player's reach.
     */
    private static void schlag(Zombie z) {
        z.setHealth(20);
        // Zurueck auf seinen Platz (der Rueckstoss schiebt ihn weg), nach der Schutzzeit des letzten Treffers.
        z.setPos(9570.5, 64, 9570.5);
        // The motion is cleared as well, or leftover knockback would carry it off its spot again.
        z.setDeltaMovement(Vec3.ZERO);
        // The wait comes after the reset, so the zombie is back in place when the attack arrives.
        Spiel.eingabe("tick 10");
        // The driver attacks the entity by its numeric id.
        Spiel.eingabe("attack " + z.getId());
    }

    @Test
    void treffenMitScharferWaffeLaesstBluten() {
        // Direkte Treffer wuerfeln gegen die Blutchance (Flaschenhals 0.4 + Naegel 0.25); die Wirkung stellt b7_gear.
        Identifier id = Identifier.parse("b7_gear:bleeding");
        ServerPlayer sp = spieler();
        Vec3 alt = sp.position();
        // Stone under the zombie's spot gives it ground at y 64.
        Spiel.eingabe("setblock 9570 63 9570 minecraft:stone");
        // Der Spieler bleibt nah (sonst verschwindet der Zombie), ausser Reichweite seiner Schlaege.
        Spiel.eingabe("tp 9573.5 64 9570.5");
        Spiel.eingabe("summon minecraft:zombie 9570.5 64 9570.5");
        // The first zombie in the box around the spot is taken; the test summoned only this one
        // there.
        Zombie z = sp.level().getEntitiesOfClass(Zombie.class, new AABB(new BlockPos(9570, 64, 9570)).inflate(2), e -> true).get(0);
        // The effect is looked up by id, and the Optional must hold it or the test fails here.
        Holder<MobEffect> blut = BuiltInRegistries.MOB_EFFECT.get(id).get();
        try {
            // Ohne Blutchance (leere Hand) nie; mit 0.65 bald, jede weitere Blutung steigert bis Stufe 2.
            sp.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
            // Twenty empty-handed hits at a chance of 0 must never cause bleeding.
            for (int i = 0; i < 20; i++) schlag(z);
            assertTrue(z.getEffect(blut) == null);
            ItemStack hals = new ItemStack(B7Behelf.waffe("flaschenhals"));
            // Applying the nail repair straight to the stack raises the neck's chance from 0.4 to
            // 0.65 without crafting.
            ReparaturRezept.anwenden(hals, ReparaturRezept.Art.NAEGEL);
            sp.setItemInHand(InteractionHand.MAIN_HAND, hals);
            // The loop stops once the amplifier reaches 2, or after 60 hits at most. At 0.65 per
            // hit that is a wide margin.
            for (int i = 0; i < 60 && (z.getEffect(blut) == null || z.getEffect(blut).getAmplifier() < 2); i++) schlag(z);
            assertEquals(2, z.getEffect(blut).getAmplifier());
            // 160 ticks is the duration the effect has after the last hit.
            assertEquals(160, z.getEffect(blut).getDuration());
            // Die Blutung zehrt: auf Stufe 2 alle 13 Takte ein Punkt (nicht in der Schutzzeit nach dem letzten Treffer).
            z.setHealth(20);
            // At one point every 13 ticks, 50 ticks take at least 3 points, from 20 down to 17 or
            // less.
            Spiel.eingabe("tick 50");
            assertTrue(z.getHealth() <= 17, "" + z.getHealth());
        } finally {
            // The player is moved back and the zombie removed even when an assertion failed.
            sp.setPos(alt);
            z.discard();
        }
    }

    @Test
    void schildBlocktUndVerliertJeTrefferEinenPunkt() {
        // Die Spindtuer haelt nach ihrer Blockverzoegerung (0.3 s) 90 % eines Schlags von vorn ab und nutzt sich
        // um genau 1 ab; davor und von hinten haelt sie nichts ab. Der Zombie schlaegt alle 20 Takte mit 3 zu.
        ServerPlayer sp = spieler();
        Vec3 alt = sp.position();
        ItemStack schild = new ItemStack(B7Behelf.schild("spindtuer"));
        sp.setItemInHand(InteractionHand.MAIN_HAND, schild);
        // A box over the player's spot and both zombie spots, used to find the zombies and remove
        // them.
        AABB feld = new AABB(9540, 64, 9538, 9541, 65, 9543);
        // Stone at z 9539-9541 gives the player and both zombies a floor.
        for (int z = 9539; z <= 9541; z++) Spiel.eingabe("setblock 9540 63 " + z + " minecraft:stone");
        // Nach Sueden blickend, der Zombie davor.
        Spiel.eingabe("tp 9540.5 64 9540.5 0 0");
        // The zombie stands 1.2 blocks south, in front of the player who faces south.
        Spiel.eingabe("summon minecraft:zombie 9540.5 64 9541.7");
        sp.setHealth(20);
        // The shield is raised once here; the check at the first tick falls inside its block
        // delay.
        Spiel.eingabe("useitem");
        try {
            Spiel.eingabe("tick 1");
            // The first hit lands after one tick, before the 0.3 s (6 ticks) delay has passed, so
            // all 3 points go through: 20 to 17.
            assertEquals(17f, sp.getHealth(), 1e-4);
            // Erhoben bleibt er, bis er losgelassen wird.
            Spiel.eingabe("tick 20");
            assertTrue(sp.isUsingItem());
            // The hit 20 ticks later is blocked: 10 % of 3 is 0.3, so 17 becomes 16.7, and the
            // shield wears by exactly 1.
            assertEquals(16.7f, sp.getHealth(), 1e-4);
            assertEquals(1, schild.getDamageValue());
            // Mit dem letzten Punkt zerbricht die Spindtuer (Flickmaterial Metall) und gibt Metallschrott zurueck.
            Item schrott = BuiltInRegistries.ITEM.getValue(Identifier.parse("b7_core:metal_scrap"));
            int da = Spiel.anzahl(schrott);
            // One point short of broken, the next blocked hit takes the last point.
            schild.setDamageValue(schild.getMaxDamage() - 1);
            Spiel.eingabe("tick 20");
            assertTrue(sp.getMainHandItem().isEmpty());
            // Spiel.anzahl is compared before and after the break; the count of metal scrap must
            // have risen.
            assertTrue(Spiel.anzahl(schrott) > da);
            // Von hinten haelt ein neuer Schild nichts ab.
            sp.level().getEntitiesOfClass(Zombie.class, feld, e -> true).forEach(Zombie::discard);
            sp.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(B7Behelf.schild("spindtuer")));
            Spiel.eingabe("useitem");
            Spiel.eingabe("tick 20");
            float vorher = sp.getHealth();
            // The new zombie spawns 1.2 blocks north, behind the player who faces south.
            Spiel.eingabe("summon minecraft:zombie 9540.5 64 9539.3");
            Spiel.eingabe("tick 1");
            // Without a block the hit takes the full 3 points.
            assertEquals(vorher - 3f, sp.getHealth(), 1e-4);
        } finally {
            // Ends the item use, heals, moves the player back and removes the zombies even after a
            // failed assertion.
            sp.stopUsingItem();
            sp.setHealth(20);
            sp.setPos(alt);
            sp.level().getEntitiesOfClass(Zombie.class, feld, e -> true).forEach(Zombie::discard);
        }
    }

    @Test
    void handkurbelSchaltetRolltorNachSechsSchlaegenUndSenktDenAufzug() {
        // Rechtsklick mit der Kurbel startet den Lauf; nach 6 x 10 Takten schaltet das Tor, die Kurbel verliert 1.
        ServerPlayer sp = spieler();
        Vec3 alt = sp.position();
        BlockPos pos = new BlockPos(9590, 64, 9590);
        Spiel.eingabe("setblock 9590 64 9590 b7_deko:rolltor");
        BunkerDoorBlockEntity tor = (BunkerDoorBlockEntity) sp.level().getBlockEntity(pos);
        sp.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(B7Behelf.HANDKURBEL.get()));
        try {
            // The player stands two blocks north of the door, within reach of it.
            sp.setPos(9590.5, 64, 9588.5);
            Spiel.eingabe("use 9590 64 9590");
            assertTrue(Kurbel.laeuft(sp));
            // After 55 ticks, short of 6 x 10 = 60, the door has not switched yet.
            Spiel.eingabe("tick 55");
            assertTrue(!tor.isOpen());
            // Ten more ticks, 65 in all, pass the 60 mark: the door is open, the run is over and
            // the crank has taken 1 damage.
            Spiel.eingabe("tick 10");
            assertTrue(tor.isOpen() && !Kurbel.laeuft(sp));
            assertEquals(1, sp.getMainHandItem().getDamageValue());
            // Wer sich entfernt, bricht den Lauf ab.
            Spiel.eingabe("use 9590 64 9590");
            // After a fresh start the player moves ten blocks away. The door stays open for the
            // full 65 ticks, so this run never switched it.
            sp.setPos(9590.5, 64, 9580.5);
            Spiel.eingabe("tick 65");
            assertTrue(tor.isOpen() && !Kurbel.laeuft(sp));
            // Aufzug ohne Strom: die Kabine steht am oberen Halt; an der unteren Schachttuer gekurbelt sinkt sie bis hierher.
            Spiel.eingabe("setblock 9600 60 9590 b7_aufzug:antrieb");
            Spiel.eingabe("setblock 9601 62 9590 b7_aufzug:schachttuer");
            Spiel.eingabe("setblock 9601 66 9590 b7_aufzug:schachttuer");
            // ANGEKOMMEN counts arrivals across the whole run, so the value is read first and only
            // the increase is checked.
            int da = AufzugKurbel.ANGEKOMMEN.get();
            sp.setPos(9602.5, 62, 9590.5);
            Spiel.eingabe("use 9601 62 9590");
            assertTrue(Kurbel.laeuft(sp));
            // The tick reply must carry the arrival message key of the crank.
            assertTrue(Spiel.eingabe("tick 65").contains("kurbel.aufzug_da"));
            assertEquals(da + 1, AufzugKurbel.ANGEKOMMEN.get());
        } finally {
            // The player goes back to the spot saved before the test, even if an assertion failed.
            sp.setPos(alt);
        }
    }
}

/*
 * Drives the butcher mod's workstations, blocks and items through the console-driven game and,
 * where a console command is not enough, through direct access to menus and block entities. Each
 * test works at its own x coordinates so the shared world keeps no interfering blocks. The before
 * and after hooks save the main hand, close any open menu and put the hand back. The helpers at
 * the end resolve short ids into the b7_butcher namespace (stapel), put stacks in hand (halten),
 * count or find stacks in the inventory (zahl, finden), collect nearby drops (fallen) and read
 * block states in lower case (welt).
 */
package de.calsator.neofab;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.calsator.butcher.B7Config;
import de.calsator.butcher.block.BasinBlock;
import de.calsator.butcher.block.CarcassBlock;
import de.calsator.butcher.block.entity.ButcherDisplayBlockEntity;
import de.calsator.butcher.block.entity.MeatGrinderBlockEntity;
import de.calsator.butcher.core.ModComponents;
import de.calsator.butcher.item.PerishableItem;
import de.calsator.butcher.menu.MeatGrinderMenu;
import de.calsator.butcher.menu.TaxidermyMenu;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.animal.golem.IronGolem;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.vehicle.boat.Boat;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.BlockItemStateProperties;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** butcher: Werkstaetten und Gegenstaende durch den Starter; Stellen bei x 8500–8999. */
class WerkstattTest {

    /**
     * The player's main-hand stack before the test.
     */
    private ItemStack vorher;

    @BeforeEach
    void handMerken() {
        vorher = sp().getMainHandItem();
    }

    @AfterEach
    void handZurueck() {
        // Closes any menu first so that it is done before the saved stack goes back into the main
        // hand.
        sp().closeContainer();
        sp().setItemInHand(InteractionHand.MAIN_HAND, vorher);
    }

    /** Der Fleischwolf mahlt Fleisch zu Hack und mit dem Wurstaufsatz Hack und Darm zur Wurst. */
    @Test
    void fleischwolfMahltMitAufsatzZurWurst() {
        Spiel.eingabe("setblock 8500 64 0 b7_butcher:meat_grinder");
        halten("minecraft:air", 0);
        Spiel.eingabe("use 8500 64 0");
        // "use" with an empty hand opens the grinder menu, and assertInstanceOf returns it already
        // cast.
        MeatGrinderMenu m = assertInstanceOf(MeatGrinderMenu.class, sp().containerMenu);
        // Rindfleisch wird ohne Aufsatz zu Hack.
        m.slots.get(MeatGrinderBlockEntity.INPUT).set(stapel("minecraft:beef", 1));
        Spiel.eingabe("tick 100");
        // One beef gives two raw beef mince after 100 ticks.
        assertEquals("2 b7_butcher:raw_beef_mince", m.slots.get(MeatGrinderBlockEntity.OUTPUT).getItem().toString());
        m.slots.get(MeatGrinderBlockEntity.OUTPUT).set(ItemStack.EMPTY);
        m.slots.get(MeatGrinderBlockEntity.INPUT).set(stapel("raw_beef_mince", 2));
        m.slots.get(MeatGrinderBlockEntity.CASING).set(stapel("intestines", 2));
        // Ohne Wurstaufsatz passt kein Rezept.
        Spiel.eingabe("tick 10");
        // Without the sausage attachment no recipe matches, so progress stays at 0 even with mince
        // and casings in place.
        assertEquals(0f, m.progress());
        // The attachment slot refuses items that are not attachments, for example salt.
        assertFalse(m.slots.get(MeatGrinderBlockEntity.ATTACHMENT).mayPlace(stapel("salt", 1)));
        m.slots.get(MeatGrinderBlockEntity.ATTACHMENT).set(stapel("sausage_attachment", 1));
        Spiel.eingabe("tick 50");
        // Progress 0.5 after 50 ticks means this recipe takes 100 ticks.
        assertEquals(0.5f, m.progress());
        Spiel.eingabe("tick 50");
        assertEquals("1 b7_butcher:raw_sausage", m.slots.get(MeatGrinderBlockEntity.OUTPUT).getItem().toString());
        // One sausage uses one mince and one casing, leaving one of each from two.
        assertEquals(1, m.slots.get(MeatGrinderBlockEntity.INPUT).getItem().getCount());
        assertEquals(1, m.slots.get(MeatGrinderBlockEntity.CASING).getItem().getCount());
    }

    /** Weitere Regeln des Fleischwolfs: Zusatz mit Rest, fremder Zusatz sperrt das Huellenrezept, belegte Ausgabe haelt an. */
    @Test
    void fleischwolfZusatzRestUndVolleAusgabe() {
        Spiel.eingabe("setblock 8510 64 0 b7_butcher:meat_grinder");
        // Works on the block entity directly, without a menu.
        MeatGrinderBlockEntity wolf = (MeatGrinderBlockEntity) welt().getBlockEntity(new BlockPos(8510, 64, 0));
        wolf.setItem(MeatGrinderBlockEntity.INPUT, stapel("raw_lamb_mince", 3));
        wolf.setItem(MeatGrinderBlockEntity.ATTACHMENT, stapel("sausage_attachment", 1));
        wolf.setItem(MeatGrinderBlockEntity.CASING, stapel("intestines", 3));
        wolf.setItem(MeatGrinderBlockEntity.EXTRA, stapel("blood_bottle", 1));
        Spiel.eingabe("tick 100");
        // With a blood bottle in the extra slot, the result is blood sausage instead of plain
        // sausage.
        assertEquals("1 b7_butcher:raw_blood_sausage", wolf.getItem(MeatGrinderBlockEntity.OUTPUT).toString());
        // Die letzte Flasche laesst ihr Glas zurueck; das sperrt das Wurstrezept (Huelle ohne Zusatz).
        assertEquals("1 minecraft:glass_bottle", wolf.getItem(MeatGrinderBlockEntity.EXTRA).toString());
        Spiel.eingabe("tick 100");
        // The empty glass bottle left in the extra slot blocks the sausage recipe, so no mince is
        // used.
        assertEquals(2, wolf.getItem(MeatGrinderBlockEntity.INPUT).getCount());
        // Ohne Glas passt die Wurst, aber die Ausgabe haelt Blutwurst: kein Platz.
        wolf.setItem(MeatGrinderBlockEntity.EXTRA, ItemStack.EMPTY);
        Spiel.eingabe("tick 100");
        // The output still holds blood sausage, so no plain sausage can be added and the mince
        // count stays at 2.
        assertEquals(2, wolf.getItem(MeatGrinderBlockEntity.INPUT).getCount());
        wolf.setItem(MeatGrinderBlockEntity.OUTPUT, ItemStack.EMPTY);
        Spiel.eingabe("tick 100");
        // Once the output is emptied, the plain sausage recipe runs.
        assertEquals("1 b7_butcher:raw_sausage", wolf.getItem(MeatGrinderBlockEntity.OUTPUT).toString());
    }

    /** Der Gefrierschrank friert Organe ein, herausgenommen tauen sie auf; ein Wassereimer wird zu Eis. */
    @Test
    void gefrierschrankFriertEinUndTautAuf() {
        Spiel.eingabe("setblock 8520 64 0 b7_butcher:freezer");
        halten("minecraft:air", 0);
        Spiel.eingabe("use 8520 64 0");
        // The freezer opens as a ChestMenu.
        AbstractContainerMenu m = assertInstanceOf(ChestMenu.class, sp().containerMenu);
        ItemStack herz = stapel("heart", 2);
        // The heart gets a spoil component before insertion. Slot 0 then shows it frozen with some
        // remaining time.
        PerishableItem.stampFresh(herz);
        m.slots.get(0).set(herz);
        ModComponents.Spoil drin = m.slots.get(0).getItem().get(ModComponents.SPOIL.get());
        assertTrue(drin.frozen() && drin.frozenRemaining() > 0, String.valueOf(drin));
        // Herausnehmen taut auf: die Uhr laeuft mit dem Rest weiter.
        ItemStack raus = m.slots.get(0).remove(1);
        // expiresAt lies in the future, so the clock restarted from the remaining time instead of
        // expiring at once.
        assertTrue(raus.get(ModComponents.SPOIL.get()).expiresAt() > System.currentTimeMillis());
        // Ins Inventar geschoben (Umschalt-Klick) bleibt es gefroren, bis das Menue schliesst.
        Spiel.eingabe("click 0 shift");
        ItemStack geschoben = finden("heart", true);
        Spiel.eingabe("close");
        // The same stack object is checked after the menu closed, and it is no longer frozen.
        assertFalse(geschoben.get(ModComponents.SPOIL.get()).frozen());
        // Wassereimer gefriert zu Eis.
        int eis = zahl("minecraft:ice");
        halten("minecraft:water_bucket", 1);
        Spiel.eingabe("use 8520 64 0");
        // The water bucket turns into an empty bucket in hand, and one ice goes into the
        // inventory.
        assertEquals("1 minecraft:bucket", sp().getMainHandItem().toString());
        assertEquals(eis + 1, zahl("minecraft:ice"));
    }

    /** Das Hautgestell macht aus gesalzener Haut mit der Zeit Leder. */
    @Test
    void hautgestellMachtAusGesalzenerHautLeder() {
        Spiel.eingabe("setblock 8530 64 0 b7_butcher:skin_rack");
        halten("cow_skin", 1);
        Spiel.eingabe("use 8530 64 0");
        // A cow skin puts the rack into the raw stage with the spotted colour.
        assertTrue(welt(8530).contains("color=spotted") && welt(8530).contains("stage=raw"), welt(8530));
        ItemStack salz = halten("salt", 2);
        Spiel.eingabe("use 8530 64 0");
        // Salting uses one of the two salt.
        assertEquals(1, salz.getCount());
        // Curing takes SKIN_CURE_SECONDS × 20 ticks. One tick short the rack is still salted, and
        // the last tick turns it into leather; with 60 seconds that is 1199 ticks, then 1.
        Spiel.eingabe("tick " + (B7Config.SKIN_CURE_SECONDS.get() * 20 - 1));
        assertTrue(welt(8530).contains("stage=salted"));
        Spiel.eingabe("tick 1");
        assertTrue(welt(8530).contains("stage=leather"));
        int leder = zahl("minecraft:leather");
        halten("minecraft:air", 0);
        Spiel.eingabe("use 8530 64 0");
        // Taking the leather with an empty hand gives three leather and empties the rack.
        assertEquals(leder + 3, zahl("minecraft:leather"));
        assertTrue(welt(8530).contains("stage=empty"));
    }

    /** Der Praeparier-Tisch zeigt das Ergebnis und macht es je Haut beim Klick; Schliessen gibt das Getragene zurueck. */
    @Test
    void praeparierTischZeigtUndMachtDasErgebnis() {
        Spiel.eingabe("setblock 8540 64 0 b7_butcher:taxidermy_table");
        halten("minecraft:air", 0);
        Spiel.eingabe("use 8540 64 0");
        TaxidermyMenu m = assertInstanceOf(TaxidermyMenu.class, sp().containerMenu);
        m.slots.get(TaxidermyMenu.MAIN).set(stapel("polar_bear_skin", 2));
        // Two skins in the main slot show a single rug as the preview result.
        assertEquals("1 b7_butcher:polar_bear_rug", m.slots.get(TaxidermyMenu.RESULT).getItem().toString());
        int teppiche = zahl("b7_butcher:polar_bear_rug");
        // Clicking the result slot puts the rug on the cursor and uses one skin, while a new
        // preview stays in place.
        Spiel.eingabe("click " + TaxidermyMenu.RESULT);
        assertEquals("1 b7_butcher:polar_bear_rug", m.getCarried().toString());
        assertEquals(1, m.slots.get(TaxidermyMenu.MAIN).getItem().getCount());
        assertFalse(m.slots.get(TaxidermyMenu.RESULT).getItem().isEmpty());
        // Noch ein Klick nimmt den zweiten Teppich auf den getragenen und verbraucht die zweite Haut.
        Spiel.eingabe("click " + TaxidermyMenu.RESULT);
        // The second click stacks a second rug on the cursor and uses the last skin, which empties
        // both slots.
        assertEquals("2 b7_butcher:polar_bear_rug", m.getCarried().toString());
        assertTrue(m.slots.get(TaxidermyMenu.MAIN).getItem().isEmpty());
        assertTrue(m.slots.get(TaxidermyMenu.RESULT).getItem().isEmpty());
        // Schliessen gibt die getragenen Teppiche zurueck.
        int haeute = zahl("b7_butcher:polar_bear_skin");
        Spiel.eingabe("close");
        // No skins come back to the inventory, because both were used up.
        assertEquals(haeute, zahl("b7_butcher:polar_bear_skin"));
        // Closing the menu puts the two carried rugs into the inventory.
        assertEquals(teppiche + 2, zahl("b7_butcher:polar_bear_rug"));
    }

    /** Im Becken verdunstet Wasser am Tag zu Salz; Trichter und Hand nehmen es heraus. */
    @Test
    void beckenMachtSalz() {
        BlockPos p = new BlockPos(8550, 64, 0);
        Spiel.eingabe("setblock 8550 64 0 b7_butcher:basin");
        halten("minecraft:water_bucket", 1);
        Spiel.eingabe("use 8550 64 0");
        assertTrue(welt(8550).contains("content=water"));
        assertEquals("1 minecraft:bucket", sp().getMainHandItem().toString());
        // Verdunsten braucht Tag; dann Zufallsticks, bis Salz entsteht.
        long t = welt().getDayTime() % 24000;
        if (t >= 12000) Spiel.eingabe("tick " + (24000 - t));
        // At most seven random ticks, stopping early once the water is gone; the basin must then
        // hold salt with progress 3.
        for (int i = 0; i < 7 && welt(8550).contains("content=water"); i++)
            welt().getBlockState(p).randomTick(welt(), p, welt().getRandom());
        assertTrue(welt(8550).contains("content=salt,progress=3"), welt(8550));
        // Ein Trichter unten nimmt eines, die Hand den Rest.
        WorldlyContainer trichter = ((BasinBlock) welt().getBlockState(p).getBlock()).getContainer(welt().getBlockState(p), welt(), p);
        // Takes one salt through the block's side container. setChanged then brings the block
        // state down to progress 2.
        trichter.removeItem(0, 1);
        trichter.setChanged();
        assertTrue(welt(8550).contains("progress=2"), welt(8550));
        int salz = zahl("b7_butcher:salt");
        halten("minecraft:air", 0);
        Spiel.eingabe("use 8550 64 0");
        // An empty hand takes the remaining two salt and leaves the basin empty.
        assertEquals(salz + 2, zahl("b7_butcher:salt"));
        assertTrue(welt(8550).contains("content=empty"));
    }

    /** Der Moerser nimmt nur Passendes und zerstoesst es nach vier Stoessen zu Mehl. */
    @Test
    void moerserZerstoesstNachVierStoessen() {
        Spiel.eingabe("setblock 8560 64 0 b7_butcher:pestle_and_mortar");
        halten("minecraft:stone", 1);
        // Stone is refused, so the mortar stays unfilled.
        Spiel.eingabe("use 8560 64 0");
        assertTrue(welt(8560).contains("filled=false"));
        ItemStack knochen = halten("wither_bone", 2);
        Spiel.eingabe("use 8560 64 0");
        assertTrue(welt(8560).contains("filled=true"));
        // One wither bone fills the mortar, leaving one in hand.
        assertEquals(1, knochen.getCount());
        // The first three grinding uses drop nothing; the fourth drops three wither bone meal
        // above the mortar and empties it.
        for (int i = 0; i < 3; i++) Spiel.eingabe("use 8560 64 0");
        assertTrue(fallen(8560).isEmpty());
        Spiel.eingabe("use 8560 64 0");
        assertEquals("[3 b7_butcher:wither_bone_meal]", fallen(8560).toString());
        assertTrue(welt(8560).contains("filled=false"));
    }

    /** Das Glas haelt ein Organ als Praeparat und gibt es frisch gestempelt zurueck. */
    @Test
    void glasHaeltEinPraeparat() {
        Spiel.eingabe("setblock 8570 64 0 b7_butcher:jar");
        halten("minecraft:rotten_flesh", 1);
        // Rotten flesh is refused, and the jar stays empty.
        Spiel.eingabe("use 8570 64 0");
        assertTrue(welt(8570).contains("content=empty"));
        ItemStack leber = halten("liver", 1);
        Spiel.eingabe("use 8570 64 0");
        assertTrue(welt(8570).contains("content=liver"));
        // Inserting takes the only liver, so the held stack is empty.
        assertTrue(leber.isEmpty());
        halten("minecraft:air", 0);
        Spiel.eingabe("use 8570 64 0");
        assertTrue(welt(8570).contains("content=empty"));
        // Frisch gestempelt zurueck.
        assertTrue(finden("liver", false).get(ModComponents.SPOIL.get()) != null);
    }

    /** Der Spiess ueber der Hitze braet ein ausgeblutetes Schwein und gibt seine gebratenen Teile. */
    @Test
    void spiessBraetAusgeblutetesSchwein() {
        // The magma block below is the heat source.
        Spiel.eingabe("setblock 8580 63 0 minecraft:magma_block");
        Spiel.eingabe("setblock 8580 64 0 b7_butcher:spit_rotisserie");
        ItemStack schwein = halten("pig_carcass", 1);
        // Sets the carcass item's STAGE block-state property to 2 before placing it on the spit.
        schwein.set(DataComponents.BLOCK_STATE, BlockItemStateProperties.EMPTY.with(CarcassBlock.STAGE, 2));
        Spiel.eingabe("use 8580 64 0");
        assertTrue(welt(8580).contains("meat=pig"), welt(8580));
        // Multiplication binds tighter than concatenation, so the tick count is SPIT_COOK_SECONDS
        // × 20.
        Spiel.eingabe("tick " + B7Config.SPIT_COOK_SECONDS.get() * 20);
        assertTrue(welt(8580).contains("cook=cooked"), welt(8580));
        halten("minecraft:air", 0);
        Spiel.eingabe("use 8580 64 0");
        // Taking from the cooked spit with an empty hand drops these parts in this order and
        // leaves the spit empty.
        assertEquals("[2 b7_butcher:cooked_pork_shoulder, 2 b7_butcher:cooked_pork_loin, 1 b7_butcher:cooked_ham, 2 b7_butcher:crackling]",
                fallen(8580).toString());
        assertTrue(welt(8580).contains("meat=none"));
    }

    /** Der Golem-Koerper nimmt Kopf, Arme und Beine und wird vollstaendig mit Mohn zum Eisengolem. */
    @Test
    void golemKoerperWirdMitMohnLebendig() {
        BlockPos p = new BlockPos(8590, 64, 0);
        Spiel.eingabe("setblock 8590 64 0 b7_butcher:iron_golem_body");
        halten("minecraft:poppy", 1);
        // A poppy on an incomplete body changes nothing.
        Spiel.eingabe("use 8590 64 0");
        assertTrue(welt(8590).contains("iron_golem_body"));
        for (String teil : List.of("iron_golem_head", "iron_golem_arms", "iron_golem_legs")) {
            halten(teil, 1);
            Spiel.eingabe("use 8590 64 0");
        }
        // Head, arms and legs each set their own property on the body block.
        assertTrue(welt(8590).contains("head=true,arms=true,legs=true"), welt(8590));
        halten("minecraft:poppy", 1);
        Spiel.eingabe("use 8590 64 0");
        // A poppy on the complete body removes the block and spawns exactly one iron golem within
        // one block of it.
        assertTrue(welt(8590).contains("air"));
        List<?> golems = welt().getEntities(null, new AABB(p).inflate(1), e -> e instanceof IronGolem);
        assertEquals(1, golems.size());
    }

    /** Die Auslage zeigt bis zu sechs Waren, auch dem Klienten; die leere Hand nimmt eine zurueck. */
    @Test
    void auslageZeigtWaren() {
        BlockPos p = new BlockPos(8600, 64, 0);
        Spiel.eingabe("setblock 8600 64 0 b7_butcher:oak_butcher_display");
        ItemStack ware = halten("raw_ham", 7);
        // Sechs Plaetze; der siebte Schinken bleibt in der Hand.
        for (int i = 0; i < 7; i++) Spiel.eingabe("use 8600 64 0");
        // Seven uses fill six places, so one ham stays in hand.
        assertEquals(1, ware.getCount());
        ButcherDisplayBlockEntity auslage = (ButcherDisplayBlockEntity) welt().getBlockEntity(p);
        assertTrue(auslage.items().stream().noneMatch(ItemStack::isEmpty));
        // Der Klient bekommt die Waren.
        assertTrue(auslage.getUpdateTag(welt().registryAccess()).toString().contains("raw_ham"));
        halten("minecraft:air", 0);
        int schinken = zahl("b7_butcher:raw_ham");
        Spiel.eingabe("use 8600 64 0");
        assertEquals(schinken + 1, zahl("b7_butcher:raw_ham"));
        // An empty hand takes back the ham from the last place, index 5.
        assertTrue(auslage.items().get(5).isEmpty());
    }

    /** Koepfe stehen auf dem Boden und kommen nur aufs passende Brett an der Wand; ohne Wand faellt es ab. */
    @Test
    void koepfeStehenUndKommenAufsPassendeBrett() {
        Spiel.eingabe("setblock 8610 63 0 minecraft:stone");
        halten("cow_head", 1);
        Spiel.eingabe("use 8610 63 0");
        // The head placed on top of the stone stands on the floor.
        assertTrue(welt(8610, 64, 0).contains("cow_head}[face=floor"), welt(8610, 64, 0));
        // Brett an der Wand im Sueden, nach Norden gerichtet.
        Spiel.eingabe("setblock 8611 64 1 minecraft:stone");
        // The stone at z 1 lies south of the mount, which therefore faces north.
        Spiel.eingabe("setblock 8611 64 0 b7_butcher:large_empty_head_mount");
        halten("pig_head", 1);
        // A pig head is refused by this mount.
        assertTrue(Spiel.eingabe("use 8611 64 0").contains("FAIL"));
        ItemStack kopf = halten("cow_head", 1);
        Spiel.eingabe("use 8611 64 0");
        assertTrue(welt(8611, 64, 0).contains("cow_head_mount}[facing=north]"), welt(8611, 64, 0));
        assertTrue(kopf.isEmpty());
        // The cow head item can also be worn in the head slot.
        assertEquals(EquipmentSlot.HEAD, stapel("cow_head", 1).get(DataComponents.EQUIPPABLE).slot());
        // Ohne Wand faellt es ab und gibt sich selbst.
        Spiel.eingabe("setblock 8611 64 1 minecraft:air");
        assertTrue(welt(8611, 64, 0).contains("air"));
        // Removing the wall breaks the mount, and it drops itself as an item.
        assertEquals("[1 b7_butcher:cow_head_mount]", fallen(8611).toString());
    }

    /** Gegenstaende folgen ihren Regeln: Ballon, Wunschknochen, Lappen, Knochenmehle, Schildkroetenschale und -boot, Auge, Ruestungen. */
    @Test
    void gegenstaendeFolgenIhrenRegeln() {
        // Froschballon: aufblasen, dann Luft ablassen stoesst hoch.
        ItemStack ballon = halten("orange_frog_balloon", 1);
        Spiel.eingabe("useitem");
        // The first use fills the balloon with 600 air.
        assertEquals(600, ballon.get(ModComponents.BALLOON_AIR.get()));
        Spiel.eingabe("useitem");
        // The second use removes the air and launches the player upward faster than 0.5.
        assertTrue(ballon.get(ModComponents.BALLOON_AIR.get()) == null && sp().getDeltaMovement().y > 0.5);
        // Wunschknochen bricht in eine Haelfte.
        halten("wishbone", 1);
        Spiel.eingabe("useitem");
        String haelfte = sp().getMainHandItem().toString();
        // Breaking is random, so either half is accepted.
        assertTrue(haelfte.equals("1 b7_butcher:magic_wishbone") || haelfte.equals("1 b7_butcher:broken_wishbone"), haelfte);
        // Trockener Lappen saugt sich im Kessel voll; nass nutzt er sich nach 8 Zuegen ab (Schwaemme nach 32).
        Spiel.eingabe("setblock 8620 64 0 minecraft:water_cauldron");
        halten("rag", 1);
        Spiel.eingabe("use 8620 64 0");
        // Using the dry rag on the water cauldron turns it into a wet rag with a maximum damage of
        // 8 and empties the cauldron.
        assertEquals("1 b7_butcher:wet_rag", sp().getMainHandItem().toString());
        assertEquals(8, sp().getMainHandItem().getMaxDamage());
        assertTrue(welt(8620).contains("minecraft:cauldron"), welt(8620));
        // Eisiges Knochenmehl kuehlt Eis zu Packeis.
        Spiel.eingabe("setblock 8621 64 0 minecraft:ice");
        ItemStack mehl = halten("icy_bone_meal", 2);
        Spiel.eingabe("use 8621 64 0");
        assertTrue(welt(8621).contains("packed_ice"));
        // Turning the ice into packed ice uses one of the two bone meal.
        assertEquals(1, mehl.getCount());
        // Findet es nichts zu kuehlen, wirkt es wie gewoehnliches Knochenmehl: der Weizen waechst.
        Spiel.eingabe("setblock 8623 64 0 minecraft:wheat");
        Spiel.eingabe("use 8623 64 0");
        assertTrue(welt(8623).contains("age=1"), welt(8623));
        // Falling back to plain bone meal still uses an item, so the stack is now empty.
        assertEquals(0, mehl.getCount());
        // Die leere Schildkroetenschale steht an Land als Block.
        Spiel.eingabe("setblock 8622 63 0 minecraft:stone");
        halten("empty_turtle_shell", 1);
        Spiel.eingabe("use 8622 63 0");
        assertTrue(welt(8622).contains("empty_turtle_shell"), welt(8622));
        // Das aufgesetzte Auge gibt unter Wasser Meereskraft.
        halten("elder_guardian_eye", 1);
        // Using the eye puts it in the head slot, and the finally block clears that slot again.
        Spiel.eingabe("useitem");
        Vec3 ort = sp().position();
        try {
            sp().setPos(8624.5, 64, 0.5);
            Spiel.eingabe("tick 20");
            // On dry ground there is no conduit power; water at the player's position grants it
            // within 20 ticks.
            assertFalse(sp().hasEffect(MobEffects.CONDUIT_POWER));
            Spiel.eingabe("setblock 8624 64 0 minecraft:water");
            Spiel.eingabe("tick 20");
            assertTrue(sp().hasEffect(MobEffects.CONDUIT_POWER));
        } finally {
            sp().setPos(ort);
            sp().setItemSlot(EquipmentSlot.HEAD, ItemStack.EMPTY);
        }
        // Sculk-Knochenmehl macht Stein (minecraft:sculk_replaceable) zu Sculk.
        Spiel.eingabe("setblock 8626 64 0 minecraft:stone");
        halten("sculk_bone_meal", 1);
        Spiel.eingabe("use 8626 64 0");
        assertTrue(welt(8626).contains("minecraft:sculk"), welt(8626));
        // Wither-Knochenmehl laesst auf Stein keine Rose wachsen, auf Erde eine, und macht Netherwarze auf Seelensand reif.
        Spiel.eingabe("setblock 8630 64 0 minecraft:stone");
        Spiel.eingabe("setblock 8631 64 0 minecraft:dirt");
        Spiel.eingabe("setblock 8632 64 0 minecraft:soul_sand");
        // Plants a nether wart on the soul sand at 8632 65 0, for the wither bone meal to ripen
        // later.
        halten("minecraft:nether_wart", 1);
        Spiel.eingabe("use 8632 64 0");
        ItemStack wither = halten("wither_bone_meal", 3);
        // On stone the bone meal does nothing, the result is PASS and no item is used.
        assertTrue(Spiel.eingabe("use 8630 64 0").contains("PASS"));
        assertTrue(welt(8630, 65, 0).contains("minecraft:air"), welt(8630, 65, 0));
        Spiel.eingabe("use 8631 64 0");
        assertTrue(welt(8631, 65, 0).contains("wither_rose"), welt(8631, 65, 0));
        Spiel.eingabe("use 8632 65 0");
        assertTrue(welt(8632, 65, 0).contains("nether_wart}[age=3]"), welt(8632, 65, 0));
        // Of the three bone meal, only the rose and the wart used one each.
        assertEquals(1, wither.getCount());
        // Das Schildkroetenpanzer-Boot zerbricht unter Schlaegen in die leere Schale.
        Spiel.eingabe("summon b7_butcher:turtle_shell_boat 8628.5 64 0.5");
        Entity boot = welt().getEntities(null, new AABB(new BlockPos(8628, 64, 0)), e -> e instanceof Boat).get(0);
        // Five hits break the boat, and it drops the empty shell at its position.
        for (int i = 0; i < 5; i++) Spiel.eingabe("attack " + boot.getId());
        assertEquals("[1 b7_butcher:empty_turtle_shell]", fallen(8628).toString());
        // Ruestung am Platz, Knochenwerkzeug mit 110 Haltbarkeit.
        assertEquals(EquipmentSlot.CHEST, stapel("dragon_scale_armor_chestplate", 1).get(DataComponents.EQUIPPABLE).slot());
        // The bone cleaver has a durability of 110.
        assertEquals(110, stapel("bone_cleaver", 1).getMaxDamage());
        // Ruestung schuetzt: ein Zombieschlag nimmt ohne sie 3 Leben, im Drachenschuppen-Satz (Ruestung 20, Haerte 16) 0.66.
        Vec3 vorher = sp().position();
        try {
            sp().setHealth(20);
            Spiel.eingabe("setblock 8631 63 0 minecraft:stone");
            Spiel.eingabe("tp 8630.5 64 0.5");
            Spiel.eingabe("summon minecraft:zombie 8631.5 64 0.5");
            Spiel.eingabe("tick 1");
            // Ticks once so the zombie next to the player hits, taking health from 20 down to 17.
            assertEquals(17.0F, sp().getHealth());
            for (String teil : new String[]{"helmet", "chestplate", "leggings", "boots"}) {
                halten("dragon_scale_armor_" + teil, 1);
                Spiel.eingabe("useitem");
            }
            Spiel.eingabe("tick 20");
            // With armour 20 and toughness 16 the effective armour is min(20, max(4, 20 − 3 ÷ 6))
            // = 19.5, so 19.5 ÷ 25 = 78% of the 3 damage is blocked. That leaves 0.66 and health
            // 16.34.
            assertEquals(16.34F, sp().getHealth(), 1.0E-4F);
        } finally {
            // Removes the zombie and any other non-item entity within 3 blocks of the player, then
            // clears the armour slots, position and health.
            for (Entity e : welt().getEntities(sp(), sp().getBoundingBox().inflate(3), e -> !(e instanceof ItemEntity))) e.discard();
            for (EquipmentSlot e : new EquipmentSlot[]{EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET})
                sp().setItemSlot(e, ItemStack.EMPTY);
            sp().setPos(vorher);
            sp().setHealth(20);
        }
    }

    // ---- Hilfen ----

    private static ServerPlayer sp() { return Spiel.starter().spieler(); }

    /**
     * Every world query in this class goes to the server's overworld.
     */
    private static ServerLevel welt() { return Spiel.starter().server().overworld(); }

    private static ItemStack stapel(String id, int n) {
        // Ids without a namespace get the b7_butcher namespace: "salt" becomes b7_butcher:salt,
        // while "minecraft:ice" is left as it is.
        Item item = BuiltInRegistries.ITEM.getValue(Identifier.parse(id.contains(":") ? id : "b7_butcher:" + id));
        return new ItemStack(item, n);
    }

    /** Legt den Stapel in die Haupthand und gibt ihn zurueck. */
    private static ItemStack halten(String id, int n) {
        // A count of 0 always gives the empty stack, whatever the id, which is how the tests put
        // an empty hand.
        ItemStack s = n == 0 ? ItemStack.EMPTY : stapel(id, n);
        sp().setItemInHand(InteractionHand.MAIN_HAND, s);
        return s;
    }

    /**
     * Counts every slot of the inventory, unlike Spiel.anzahl, which stops at 36.
     */
    private static int zahl(String id) {
        Item item = stapel(id, 1).getItem();
        int n = 0;
        for (int i = 0; i < sp().getInventory().getContainerSize(); i++) {
            ItemStack s = sp().getInventory().getItem(i);
            if (s.is(item)) n += s.getCount();
        }
        return n;
    }

    /** Ein Stapel des Items im Inventar, gefroren oder nicht. */
    private static ItemStack finden(String id, boolean gefroren) {
        for (int i = 0; i < sp().getInventory().getContainerSize(); i++) {
            ItemStack s = sp().getInventory().getItem(i);
            ModComponents.Spoil f = s.get(ModComponents.SPOIL.get());
            // A stack without a spoil component counts as not frozen.
            if (s.is(stapel(id, 1).getItem()) && gefroren == (f != null && f.frozen())) return s;
        }
        // Throwing AssertionError makes the calling test fail with the missing id.
        throw new AssertionError("nicht im Inventar: " + id);
    }

    /** Die Drops ueber der Stelle (x, 64, 0). */
    private static List<ItemStack> fallen(int x) {
        // The box around block (x, 65, 0), grown by 1, covers x−1 to x+2, y 64 to 67 and z −1 to
        // 2.
        return welt().getEntities(null, new AABB(new BlockPos(x, 65, 0)).inflate(1), e -> e instanceof ItemEntity)
                .stream().map(e -> ((ItemEntity) e).getItem()).toList();
    }

    /**
     * Uses row y 64 and z 0, where most blocks in this class are set.
     */
    private static String welt(int x) { return welt(x, 64, 0); }

    /** Der Zustand der Stelle, klein geschrieben. */
    private static String welt(int x, int y, int z) { return Spiel.eingabe("block " + x + " " + y + " " + z).toLowerCase(); }
}

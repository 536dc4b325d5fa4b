/*
 * Client-side tests for behelf, run only when the system property fabric.side is client. merken
 * saves the 36 inventory slots, the off hand and the position before each test, and zurueck writes
 * them back and aims upward again, so a test may freely change hands and location. zielen turns
 * the player with a tp command toward a block's top and ticks once. The tests then hold the E key
 * for a given number of ticks through TASTE and check blocks, items, entities, HUD and tooltip
 * output, each at its own coordinates between 9900 and 9999.
 */
package de.calsator.neofab;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.calsator.behelf.B7Behelf;
import de.calsator.behelf.client.MarkenModell;
import de.calsator.behelf.entity.KoederEntity;
import de.calsator.behelf.entity.NebelEntity;
import de.calsator.behelf.item.FeuerloescherItem;
import de.calsator.behelf.server.Marken;

import java.util.List;
import java.util.Locale;
import java.util.Map;


import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.condition.EnabledIfSystemProperty;

/** behelf auf dem Klienten: die Taste E (Pfanne, Loescher, Koeder, Zerlegen), Marken, HUD, Tueren und Tooltips (x 9900-9999). */
@EnabledIfSystemProperty(named = "fabric.side", matches = "client")
class KlientBehelfTest {

    /** Die Taste E, ueber die Tastatur des Klienten gedrueckt und so viele Takte gehalten. */
    private static final String TASTE = "key key.b7_behelf.benutzen ";

    /**
     * Fetched on every call rather than stored, so each use gets the player from Spiel.starter()
     * at that moment.
     */
    private static ServerPlayer spieler() { return Spiel.starter().spieler(); }

    /** Inventar (36 Plaetze und Nebenhand) und Ort bleiben fuer die anderen Tests, wie sie waren. */
    private final ItemStack[] vorher = new ItemStack[37];
    private Vec3 ort;

    @BeforeEach
    void merken() {
        for (int i = 0; i < 36; i++) vorher[i] = spieler().getInventory().getItem(i);
        // Index 36 takes the off-hand item, which is not among the 36 slots read above.
        vorher[36] = spieler().getOffhandItem();
        ort = spieler().position();
    }

    @AfterEach
    void zurueck() {
        for (int i = 0; i < 36; i++) spieler().getInventory().setItem(i, vorher[i]);
        spieler().setItemInHand(InteractionHand.OFF_HAND, vorher[36]);
        // Restores the saved position; zielen(null) then looks upward and ticks once so the client
        // takes up the restored state as well.
        spieler().setPos(ort);
        zielen(null);
    }

    /**
     * Der Spieler blickt von seinem Ort auf die Mitte der Oberseite von pos (null: nach oben ins Leere); ein Takt,
     * und der Klient hat Block und Haende vom Server und zielt dorthin.
     */
    private static void zielen(BlockPos pos) {
        ServerPlayer sp = spieler();
        // Default direction straight up, used when pos is null.
        Vec3 d = new Vec3(0, 1, 0);
        if (pos != null) {
            AABB form = sp.level().getBlockState(pos).getShape(sp.level(), pos).bounds().move(pos);
            // Target is the centre of the shape in x and z at its top; d points from the eyes to
            // it. A full block at 9910 64 9910 gives the target (9910.5, 65, 9910.5).
            d = new Vec3(form.getCenter().x, form.maxY, form.getCenter().z).subtract(sp.getEyePosition());
        }
        // Yaw is atan2(−dx, dz) and pitch atan2(−dy, horizontal length), in degrees, where yaw 0
        // faces +z and positive pitch looks down; the default d = (0, 1, 0) gives yaw 0 and pitch
        // −90, straight up.
        Spiel.eingabe(String.format(Locale.ROOT, "tp %s %s %s %s %s", sp.getX(), sp.getY(), sp.getZ(),
                Math.toDegrees(Math.atan2(-d.x, d.z)), Math.toDegrees(Math.atan2(-d.y, Math.hypot(d.x, d.z)))));
        Spiel.eingabe("tick 1");
    }

    @Test
    void zerlegenNurMitGehaltenerTaste() {
        // Regal aus data/b7_behelf/b7_behelf/zerlegen, 4 s / Tempo 2,5 des Schlagschraubers = 32 Takte halten.
        ServerPlayer sp = spieler();
        BlockPos pos = new BlockPos(9910, 64, 9910);
        Spiel.eingabe("setblock 9910 64 9910 b7_behelf:wackelregal");
        sp.setPos(9910.5, 64, 9908.5);
        // Ohne Werkzeug behaelt die Taste ihre gewohnte Wirkung.
        sp.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        zielen(pos);
        // Forty ticks with an empty hand: the shelf stays because without a tool the key keeps its
        // usual effect.
        Spiel.eingabe(TASTE + 40);
        assertTrue(sp.level().getBlockState(pos).is(B7Behelf.WACKELREGAL.get()));
        sp.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(B7Behelf.waffe("schlagschrauber")));
        zielen(pos);
        // Zu frueh losgelassen: das Regal bleibt. Waehrend des Haltens steht der Hinweis zum Ring im HUD.
        String halten = Spiel.eingabe(TASTE + 20);
        assertTrue(halten.contains("[HUD] ") && halten.contains("Keep holding to take apart: block.b7_behelf.wackelregal"), halten);
        assertTrue(sp.level().getBlockState(pos).is(B7Behelf.WACKELREGAL.get()));
        // A new hold of 40 ticks, more than 32, completes the take-apart.
        Spiel.eingabe(TASTE + 40);
        assertTrue(!sp.level().getBlockState(pos).is(B7Behelf.WACKELREGAL.get()));
        // Taking the shelf apart cost the tool 2 durability points.
        assertEquals(2, sp.getMainHandItem().getDamageValue());
        // At least 2, since the saved inventory may already hold oak planks.
        assertTrue(Spiel.anzahl(Items.OAK_PLANKS) >= 2);
        // Werkbank (#b7_behelf:werkplatz): zerlegt wird die Waffe in der Nebenhand.
        Spiel.eingabe("setblock 9910 64 9910 minecraft:crafting_table");
        // The driver stays in the main hand; aimed at the table, it is the off-hand weapon that
        // gets taken apart, while the table remains.
        sp.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(B7Behelf.waffe("tischbein")));
        zielen(pos);
        Spiel.eingabe(TASTE + 40);
        assertTrue(sp.getOffhandItem().isEmpty());
        assertTrue(sp.level().getBlockState(pos).is(Blocks.CRAFTING_TABLE));
    }

    @Test
    void zerlegteThekeLaesstEinRestbrett() {
        // data/b7_behelf/b7_behelf/zerlegen/theke.json setzt nachher den Restblock, ausgerichtet wie die Theke.
        ServerPlayer sp = spieler();
        BlockPos pos = new BlockPos(9915, 64, 9910);
        Spiel.eingabe("setblock 9915 64 9910 b7_butcher:spruce_counter");
        sp.setPos(9915.5, 64, 9908.5);
        sp.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(B7Behelf.waffe("schlagschrauber")));
        zielen(pos);
        Spiel.eingabe(TASTE + 60);
        // The counter was placed without a facing, so the board is expected with facing NORTH and
        // stufe 0.
        assertTrue(Spiel.eingabe("block 9915 64 9910").contains("Block{b7_behelf:rest_brett}[facing=NORTH,stufe=0]"));
    }

    @Test
    void zerlegtesAutowrackKommtMitDemBeuteResetZurueck() {
        // Drei gleich gerichtete Autowracks sind ein Fahrzeug (#b7_behelf:fahrzeug); zerlegen/fahrzeug.json nimmt es
        // mit "nachher": "auto" ganz weg (20 s / Tempo 2,5 = 160 Takte), der Beute-Reset von b7-settlements bringt es zurueck.
        ServerPlayer sp = spieler();
        BlockPos pos = new BlockPos(9970, 64, 9970);
        // Three wrecks in a row along z, all facing north; only the first is aimed at.
        for (int i = 0; i < 3; i++) Spiel.eingabe("setblock 9970 64 " + (9970 + i) + " b7_decor:autowrack[facing=north]");
        sp.setPos(9970.5, 64, 9968.5);
        sp.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(B7Behelf.waffe("schlagschrauber")));
        zielen(pos);
        // 170 ticks are held, a little more than the 160 the vehicle needs.
        Spiel.eingabe(TASTE + 170);
        // All three blocks are gone, not only the one aimed at.
        for (int i = 0; i < 3; i++) assertTrue(sp.level().getBlockState(pos.offset(0, 0, i)).isAir());
        Spiel.eingabe("/b7fremd lootreset 9960 9960 9980 9980");
        // Each wreck comes back with the NORTH facing it was placed with.
        for (int i = 0; i < 3; i++) assertTrue(Spiel.eingabe("block 9970 64 " + (9970 + i)).contains("Block{b7_decor:autowrack}[facing=NORTH]"));
    }

    @Test
    void zerbrechendeWaffeGibtFlickteileZurueck() {
        // Der Schlagschrauber (Flickmaterial Metall) hat noch 2 Punkte und zerbricht beim Zerlegen in der Hand;
        // PlayerDestroyItemEvent erreicht Reparatur.onBreak. Mit Saat 1 faellt dort die Schraube.
        ServerPlayer sp = spieler();
        BlockPos pos = new BlockPos(9920, 64, 9920);
        Spiel.eingabe("setblock 9920 64 9920 b7_behelf:wackelregal");
        sp.setPos(9920.5, 64, 9918.5);
        ItemStack schrauber = new ItemStack(B7Behelf.waffe("schlagschrauber"));
        // Max damage minus 2 leaves exactly the 2 points one take-apart costs, as the first test
        // showed, so the tool breaks during the hold.
        schrauber.setDamageValue(schrauber.getMaxDamage() - 2);
        sp.setItemInHand(InteractionHand.MAIN_HAND, schrauber);
        zielen(pos);
        // Screws are counted beforehand so that screws already in the saved inventory do not
        // matter.
        int schrauben = Spiel.anzahl(B7Behelf.SCHRAUBEN.get());
        sp.getRandom().setSeed(1);
        Spiel.eingabe(TASTE + 40);
        // The empty main hand shows the tool broke.
        assertTrue(sp.getMainHandItem().isEmpty());
        assertEquals(schrauben + 1, Spiel.anzahl(B7Behelf.SCHRAUBEN.get()));
    }

    @Test
    void hoechstensDreiKoederJeSpieler() {
        // Taste halten und loslassen wirft den Wecker (nichts im Blick; er faellt ohne Boden ins Leere);
        // der vierte bleibt in der Hand.
        ServerPlayer sp = spieler();
        sp.setPos(9930.5, 64, 9930.5);
        for (int i = 0; i < 4; i++) {
            // Each round puts a new clock in the hand; three are thrown, and the fourth stays.
            sp.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(B7Behelf.WECKER.get()));
            zielen(null);
            Spiel.eingabe(TASTE + 16);
        }
        // inflate(100) turns the one-block box into 201 blocks on each side, wide enough to catch
        // the falling clocks.
        List<KoederEntity> koeder = sp.level().getEntitiesOfClass(KoederEntity.class, new AABB(new BlockPos(9930, 64, 9930)).inflate(100), e -> true);
        // Discarded before the assertions, so the clocks never outlive a failing check.
        koeder.forEach(KoederEntity::discard);
        assertEquals(3, koeder.size());
        assertTrue(sp.getMainHandItem().is(B7Behelf.WECKER.get()));
    }

    @Test
    void feuerloescherSpruehtNebelBisErLeerIst() {
        // 16 Takte gehalten spruehen achtmal zu je zwei Fuellungen, dabei entsteht Nebel; leer versagt die Benutzung.
        ServerPlayer sp = spieler();
        ItemStack loescher = new ItemStack(B7Behelf.waffe("feuerloescher"));
        sp.setItemInHand(InteractionHand.MAIN_HAND, loescher);
        sp.setPos(9940.5, 64, 9940.5);
        zielen(null);
        // inflate(8) gives a box of 17 blocks around the player for finding and later removing the
        // mist.
        AABB um = new AABB(new BlockPos(9940, 64, 9940)).inflate(8);
        try {
            Spiel.eingabe(TASTE + 16);
            // Eight sprays of 2 use 16, so 84 means a new extinguisher starts at 100.
            assertEquals(84, FeuerloescherItem.fuellung(loescher));
            assertTrue(!sp.level().getEntitiesOfClass(NebelEntity.class, um, e -> true).isEmpty());
            // Empties the extinguisher through its FUELLUNG component instead of spraying it out.
            loescher.set(B7Behelf.FUELLUNG.get(), 0);
            // One tick so the client has the emptied hand item, as in zielen.
            Spiel.eingabe("tick 1");
            assertTrue(Spiel.eingabe("useitem").contains("useitem: FAIL"));
        } finally {
            // The mist is removed in finally, even after a failed assertion, so no other test
            // finds it.
            sp.level().getEntitiesOfClass(NebelEntity.class, um, e -> true).forEach(NebelEntity::discard);
        }
    }

    @Test
    void pfanneAbstellenZurueckholenUndBraten() {
        // Taste auf eine Hitzestelle (#b7_behelf:pfannen_hitze) stellt die Bratpfanne darauf ab,
        // Taste auf die Pfanne holt mit leerer Hand dieselbe zurueck; gehalten brät sie nahe der Hitze, was in der
        // Nebenhand liegt (der Klient kennt die Kochrezepte vom Server).
        ServerPlayer sp = spieler();
        BlockPos boden = new BlockPos(9950, 64, 9950), pos = boden.above();
        Spiel.eingabe("setblock 9950 64 9950 minecraft:magma_block");
        ItemStack pfanne = new ItemStack(B7Behelf.waffe("bratpfanne"));
        // Damage 7 marks this pan so the same one can be recognised after it is picked up again.
        pfanne.setDamageValue(7);
        sp.setItemInHand(InteractionHand.MAIN_HAND, pfanne);
        sp.setPos(9950.5, 65, 9948.5);
        zielen(boden);
        // Aimed at the magma block's top, a single tick of the key puts the pan on the block
        // above.
        Spiel.eingabe(TASTE + 1);
        assertTrue(sp.level().getBlockState(pos).is(B7Behelf.PFANNE.get()));
        assertTrue(sp.getMainHandItem().isEmpty());
        zielen(pos);
        Spiel.eingabe(TASTE + 1);
        assertTrue(sp.level().getBlockState(pos).isAir());
        // Exactly one pan is back in the inventory, and it is the one with damage 7.
        assertEquals(1, Spiel.anzahl(B7Behelf.waffe("bratpfanne")));
        assertTrue(java.util.stream.IntStream.range(0, 36).anyMatch(i -> sp.getInventory().getItem(i).getDamageValue() == 7));
        sp.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(B7Behelf.waffe("bratpfanne")));
        // Two raw chicken in the off hand; aiming upward, the new pan is held 125 ticks near the
        // magma.
        sp.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.parse("minecraft:chicken")), 2));
        zielen(null);
        Spiel.eingabe(TASTE + 125);
        // Exactly 1 of the 2 chicken is cooked within those 125 ticks.
        assertEquals(1, Spiel.anzahl(BuiltInRegistries.ITEM.getValue(Identifier.parse("minecraft:cooked_chicken"))));
    }

    /** Die Tuer aus tueren.json hat nach dem Start ihr Marken-Modell (der Klient backt beim Laden der Ressourcen). */
    @Test
    void tuerDerDatenHatIhrModell() {
        Spiel.starter();
        var modelle = Minecraft.getInstance().getModelManager().getBlockStateModelSet();
        // The freezer gets a MarkenModell; stone shows that not every block does.
        assertTrue(modelle.get(BuiltInRegistries.BLOCK.getValue(Identifier.parse("b7_butcher:freezer")).defaultBlockState()) instanceof MarkenModell);
        assertFalse(modelle.get(Blocks.STONE.defaultBlockState()) instanceof MarkenModell);
    }

    /** Kurz auf die Tuer der Kuehltruhe getippt, stellt die Taste die Beute-Suche von b7-settlements an. */
    @Test
    void tippAufDieTuerSuchtBeute() {
        Spiel.eingabe("setblock 9960 64 9962 b7_butcher:freezer");
        spieler().setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        // Two blocks north of the freezer, looking south (yaw 0) and 30 degrees down onto it.
        Spiel.eingabe("tp 9960.5 64 9960.5 0 30");
        Spiel.eingabe("tick 1");
        // A hold of only 2 ticks counts as a short tap.
        Spiel.eingabe(TASTE + 2);
        // The search message shows up in the output of the following tick.
        assertTrue(Spiel.eingabe("tick 1").contains("[b7-settlements] Beute-Suche bei 9960, 64, 9962"));
    }

    /**
     * Eine Marke, gesetzt ehe der Spieler in Reichweite kam, erreicht seinen Klienten mit dem Chunk
     * (ChunkWatchEvent.Sent); danach geht jede Aenderung hin, "dran" nimmt das Feld dort wieder weg.
     */
    @Test
    void markenKommenMitDemChunkAufDenKlienten() {
        BlockPos pos = new BlockPos(9900, 64, 9900);
        ServerPlayer sp = spieler();
        Spiel.eingabe("setblock 9900 64 9900 minecraft:stone");
        Spiel.eingabe("/b7behelf marke 9900 64 9900 tuer offen");
        Spiel.eingabe("tick 1");
        assertNull(Marken.clientGet(pos.asLong()));
        Spiel.eingabe("tp 9900.5 64 9898.5");
        Spiel.eingabe("tick 1");
        // 1.5 blocks from the block, its chunk reaches the client within one tick; the mark
        // arrives along with a blk entry naming the marked block.
        assertEquals(Map.of("tuer", "offen", "blk", "minecraft:stone"), Marken.clientGet(pos.asLong()));
        Spiel.eingabe("/b7behelf marke 9900 64 9900 tuer dran");
        Spiel.eingabe("tick 1");
        // Setting tuer to dran removes that key on the client too; blk stays.
        assertEquals(Map.of("blk", "minecraft:stone"), Marken.clientGet(pos.asLong()));
        // Die Tooltip-Zeile kommt ueber das Tooltip-Ereignis nur an die Zange.
        sp.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(B7Behelf.SEITENSCHNEIDER.get()));
        Spiel.eingabe("tick 1");
        // With the side cutter in hand the tooltip event adds the line.
        assertTrue(Spiel.eingabe("tooltip").contains("[Tooltip] Cuts barbed wire and alarm cables"));
        sp.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.STICK));
        Spiel.eingabe("tick 1");
        // A stick does not get the line.
        assertFalse(Spiel.eingabe("tooltip").contains("Cuts barbed wire"));
    }
}

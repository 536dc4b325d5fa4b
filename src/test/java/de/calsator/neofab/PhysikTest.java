/*
 * Drives physik's server logic the way a client would. Every action is a Payloads packet sent
 * through senden, which connects Leitung for that call only. Results are read back from the
 * "block" command text, the player's hands and inventory, or counters on the services. Before each
 * test both hands are saved and emptied; afterwards they are restored and the player is moved back
 * to 0.5, 64, 0.5. Each test works in its own x range on stone floors made by boden, and uses
 * "tick N" to let movement, cooldowns and falls finish.
 */
package de.calsator.neofab;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.calsator.neofab.neoforge.client.network.ClientPacketDistributor;
import de.calsator.behelf.B7Behelf;
import de.calsator.physik.block.FallenBlockEntity;
import de.calsator.physik.api.PartStateApi;
import de.calsator.physik.entity.BallEntity;
import de.calsator.physik.entity.PropEntity;
import de.calsator.physik.item.BallItem;
import de.calsator.physik.item.Held;
import de.calsator.physik.net.Payloads;
import de.calsator.physik.server.CarryService;
import de.calsator.physik.server.FurnitureService;
import de.calsator.physik.server.PartService;
import de.calsator.physik.server.RideHooks;
import de.calsator.physik.server.SwingRelay;

import de.morau.b7arsenal.core.gun.GunStacks;
import de.morau.b7arsenal.core.gun.GunState;

import java.util.List;

import net.fabricmc.fabric.impl.networking.Leitung;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** physik durch die Pakete des Klienten; Stellen bei x 10000–10499. */
class PhysikTest {

    /** Die Haende des Spielers vor dem Test; im Test sind sie leer, danach wieder wie vorher. */
    private ItemStack haupt, neben;

    @BeforeEach
    void haendeLeeren() {
        // The hands are saved before they are cleared, so zurueck can put back exactly what was
        // there.
        haupt = spieler().getMainHandItem();
        neben = spieler().getOffhandItem();
        spieler().setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        spieler().setItemInHand(InteractionHand.OFF_HAND, ItemStack.EMPTY);
    }

    @AfterEach
    void zurueck() {
        spieler().setItemInHand(InteractionHand.MAIN_HAND, haupt);
        spieler().setItemInHand(InteractionHand.OFF_HAND, neben);
        spieler().setPos(0.5, 64.0, 0.5);
    }

    /** Greifen, ablegen, werfen, fangen; Stueck und Haufen aus b7_stuecke.json; Truemmer fegen und ein Stueck nehmen; Reichweite, Haende, nichts Tragbares. */
    @Test
    void blockGreifenAblegenUndWerfen() {
        ServerPlayer sp = spieler();
        // Floor at x 10000 to 10005 and z 0 to 30, so thrown items have stone to land on.
        boden(10000, 0, 30);
        Spiel.eingabe("setblock 10000 64 0 b7_butcher:metal_tray");
        // Two blocks from the tray, inside grab range; the 9.5 further down is outside it.
        sp.setPos(10000.5, 64.0, 2.5);
        senden(new Payloads.Grab(new BlockPos(10000, 64, 0), (byte) 0, false, Vec3.ZERO));
        assertTrue(welt(10000, 64, 0).contains("air") && Held.state(sp.getMainHandItem()).toString().contains("metal_tray"));
        // Placed against the top of the floor block at y 63, so the tray appears at y 64.
        senden(new Payloads.Place((byte) 0, new BlockPos(10002, 63, 0), (byte) 1, false, Vec3.ZERO, (byte) -1, 0, 0, 0, 1));
        assertTrue(welt(10002, 64, 0).contains("metal_tray"));
        assertTrue(sp.getMainHandItem().isEmpty());
        // Geworfen fliegt es als Ding.
        senden(new Payloads.Grab(new BlockPos(10002, 64, 0), (byte) 0, false, Vec3.ZERO));
        // The throw counter is read before throwing so its increase can be checked.
        long wuerfe = CarryService.throwsDone();
        senden(new Payloads.Throw((byte) 0, 1f, false, Vec3.ZERO, Vec3.ZERO, Vec3.ZERO));
        assertEquals(wuerfe + 1, CarryService.throwsDone());
        assertTrue(sp.getMainHandItem().isEmpty());
        // Search box around the test area for the thrown prop.
        AABB um = new AABB(9990, 50, -10, 10010, 80, 40);
        // Im Flug gefangen ist es wieder in der Hand; erneut geworfen landet es.
        PropEntity ding = sp.level().getEntitiesOfClass(PropEntity.class, um).get(0);
        // Catches the prop by its entity id, at a point 0.25 above its position.
        senden(new Payloads.Catch(ding.getId(), (byte) 0, ding.position().add(0, 0.25, 0)));
        assertTrue(ding.isRemoved());
        assertTrue(Held.is(sp.getMainHandItem()));
        senden(new Payloads.Throw((byte) 0, 1f, false, Vec3.ZERO, Vec3.ZERO, Vec3.ZERO));
        // Exactly one prop is in flight after the second throw; after 100 ticks there is none,
        // because it has landed as a block.
        assertEquals(1, sp.level().getEntitiesOfClass(PropEntity.class, um).size());
        Spiel.eingabe("tick 100");
        assertEquals(0, sp.level().getEntitiesOfClass(PropEntity.class, um).size());
        boolean gelandet = false;
        // Scans z 3 to 30 at y 64, the strip above the floor built earlier, for the landed tray.
        for (int z = 3; z <= 30; z++) gelandet |= welt(10000, 64, z).contains("metal_tray");
        assertTrue(gelandet);
        // Salzblock: eine Platte in die Hand, drei bleiben; der Salzhaufen bleibt stehen und gibt Brocken.
        Spiel.eingabe("setblock 10003 64 0 b7_butcher:salt_block");
        senden(new Payloads.Grab(new BlockPos(10003, 64, 0), (byte) 0, false, Vec3.ZERO));
        // After one slab is taken, the block's text shows stueck_salzplatte with rest=3.
        assertTrue(welt(10003, 64, 0).matches("(?s).*stueck_salzplatte.*rest=3.*"));
        assertTrue(Held.state(sp.getMainHandItem()).toString().contains("einzel_salzplatte"));
        senden(new Payloads.Throw((byte) 0, 1f, false, Vec3.ZERO, Vec3.ZERO, Vec3.ZERO));
        // Two tray throws earlier plus this one make wuerfe + 3.
        assertEquals(wuerfe + 3, CarryService.throwsDone());
        Spiel.eingabe("setblock 10003 64 0 b7_butcher:salt_deposit");
        senden(new Payloads.Grab(new BlockPos(10003, 64, 0), (byte) 0, false, Vec3.ZERO));
        // The salt deposit stays in place while a piece goes to the hand.
        assertTrue(welt(10003, 64, 0).contains("salt_deposit"));
        assertTrue(Held.state(sp.getMainHandItem()).toString().contains("einzel_salzbrocken"));
        // The hand is emptied directly, so the grab after sweeping has a free hand.
        sp.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        // Truemmer: zusammengefegt, dann ein Stueck in die Hand, der Rest bleibt.
        Spiel.eingabe("/b7physik debris 10004 64 0 glas 1");
        Spiel.eingabe("/b7physik debris 10005 64 0 glas 2");
        senden(new Payloads.Sweep(new BlockPos(10004, 64, 0)));
        // Sweeping merges amount 1 at 10004 and amount 2 at 10005 into 3 at 10004, leaving 10005
        // as air.
        assertTrue(welt(10004, 64, 0).contains("amount=3"));
        assertTrue(welt(10005, 64, 0).contains("air"));
        senden(new Payloads.Grab(new BlockPos(10004, 64, 0), (byte) 0, false, Vec3.ZERO));
        // Taking one piece leaves 3 - 1 = 2.
        assertTrue(welt(10004, 64, 0).contains("amount=2"));
        assertTrue(Held.is(sp.getMainHandItem()));
        // Volle Hand, nichts Tragbares, zu weit.
        Spiel.eingabe("setblock 10000 64 0 b7_butcher:metal_tray");
        Spiel.eingabe("setblock 10001 64 0 minecraft:stone");
        // The main hand still holds the debris piece, so a grab with it reports HANDS_FULL.
        assertEquals(CarryService.Result.HANDS_FULL, CarryService.grab(sp, new BlockPos(10000, 64, 0), InteractionHand.MAIN_HAND, null));
        // Plain stone has nothing carriable, which gives NOTHING; this call passes no hand.
        assertEquals(CarryService.Result.NOTHING, CarryService.grab(sp, new BlockPos(10001, 64, 0), null, null));
        // Nine blocks from the tray gives TOO_FAR, while 2.5 blocks worked earlier.
        sp.setPos(10000.5, 64.0, 9.5);
        assertEquals(CarryService.Result.TOO_FAR, CarryService.grab(sp, new BlockPos(10000, 64, 0), null, null));
    }

    /** Ein Ball wird abgelegt, aufgenommen, geworfen und gefangen; fallend trifft er den Korb. */
    @Test
    void ballAblegenAufnehmenWerfen() {
        ServerPlayer sp = spieler();
        boden(10200, 0, 3);
        sp.setPos(10200.5, 64.0, 2.5);
        sp.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.parse("b7_physik:basketball"))));
        // Placing the basketball item creates a ball block with kind BASKET and empties the hand.
        senden(new Payloads.Place((byte) 0, new BlockPos(10201, 63, 0), (byte) 1, false, Vec3.ZERO, (byte) -1, 0, 0, 0, 1));
        assertTrue(welt(10201, 64, 0).contains("b7_physik:ball}[kind=BASKET"));
        assertTrue(sp.getMainHandItem().isEmpty());
        senden(new Payloads.Grab(new BlockPos(10201, 64, 0), (byte) 0, false, Vec3.ZERO));
        assertTrue(welt(10201, 64, 0).contains("air"));
        assertTrue(BallItem.is(sp.getMainHandItem()));
        senden(new Payloads.Throw((byte) 0, 1f, false, Vec3.ZERO, Vec3.ZERO, Vec3.ZERO));
        assertTrue(sp.getMainHandItem().isEmpty());
        List<BallEntity> baelle = sp.level().getEntitiesOfClass(BallEntity.class, new AABB(10190, 50, -10, 10210, 80, 40));
        assertEquals(1, baelle.size());
        // Gleich wieder gefangen.
        senden(new Payloads.BallAct((byte) 0, baelle.get(0).getId(), BlockPos.ZERO, (byte) 0, 0f, false, Vec3.ZERO, Vec3.ZERO));
        assertTrue(baelle.get(0).isRemoved());
        assertTrue(BallItem.is(sp.getMainHandItem()));
        // Von oben durch den Ring des Wandkorbs (data/b7_physik/b7_physik/hoops/korb.json) ist ein Treffer.
        Spiel.eingabe("setblock 10205 66 0 b7_physik:basketball_hoop");
        // Slot 5 of BallEntity.EVENTS is read before and expected to be one higher after the shot.
        long treffer = BallEntity.EVENTS[5];
        // Spawned at y 68 with zero velocity, two blocks above the hoop at y 66, so it falls
        // through from above.
        Spiel.eingabe("/b7physik ball 10205.5 68 0.59 0 0 0 basket");
        assertTrue(Spiel.eingabe("tick 40").contains("message.b7_physik.score"));
        assertEquals(treffer + 1, BallEntity.EVENTS[5]);
        // Zu schnell (Summe der Anteile ueber 3 je Takt): der Ball fliegt gebremst weiter, statt in der Luft zu haengen.
        Spiel.eingabe("/b7physik ball 10230.5 80 0.5 3 0 1 foot");
        Spiel.eingabe("tick 5");
        BallEntity schnell = sp.level().getEntitiesOfClass(BallEntity.class, new AABB(10225, 60, -10, 10260, 90, 20)).get(0);
        assertTrue(schnell.getX() > 10235, "" + schnell.getX());
        // Discarded so it cannot interfere with later tests.
        schnell.discard();
    }

    /** Schieben, drehen, kippen; ziehen und treten nehmen Beine ab, ein Tritt kippt den stehenden Tisch; ohne Beine geht die Platte ab. */
    @Test
    void moebelSchiebenDrehenKippenUndBeineAbnehmen() {
        ServerPlayer sp = spieler();
        boden(10100, 0, 6);
        Spiel.eingabe("setblock 10100 64 1 b7_butcher:floorstanding_sign");
        // Standing north of the sign; after the push and 40 ticks it has moved from z 1 to z 2,
        // away from the player.
        sp.setPos(10100.5, 64.0, -1.5);
        senden(new Payloads.Furniture(new BlockPos(10100, 64, 1), FurnitureService.PUSH, 0f, false, 1f));
        Spiel.eingabe("tick 40");
        assertTrue(welt(10100, 64, 1).contains("air"));
        assertTrue(welt(10100, 64, 2).contains("floorstanding_sign"));
        senden(new Payloads.Furniture(new BlockPos(10100, 64, 2), FurnitureService.ROT_R, 0f, false, 1f));
        // Vor Ablauf der Wartezeit bleibt ein zweiter Stoss ohne Wirkung.
        senden(new Payloads.Furniture(new BlockPos(10100, 64, 2), FurnitureService.ROT_R, 0f, false, 1f));
        // Of the two ROT_R sends, only one counts, so yaw16 is 1.
        assertTrue(welt(10100, 64, 2).contains("pose:0,yaw16:1,"));
        // The 10 ticks clear the cooldown before the tip; 60 ticks let the tip settle into pose 1.
        Spiel.eingabe("tick 10");
        senden(new Payloads.Furniture(new BlockPos(10100, 64, 2), FurnitureService.TIP, 0f, false, 1f));
        Spiel.eingabe("tick 60");
        assertTrue(welt(10100, 64, 2).matches("(?s).*floorstanding_sign.*pose:1,.*"));
        // Beine: Zug am Eck nimmt eines ab.
        Spiel.eingabe("setblock 10103 64 1 b7_butcher:oak_butcher_table");
        sp.setPos(10103.5, 64.0, -0.5);
        // Removal counter, read before so each removed leg can be counted.
        long weg = PartService.removedCount();
        // An empty part name with a hit point 0.1 inside the x and z corner, at height 0.2, pulls
        // one leg off; the leg ends up in the hand.
        senden(new Payloads.Part(new BlockPos(10103, 64, 1), "", (byte) 0, false, new Vec3(10103.1, 64.2, 1.1), (byte) 0));
        assertTrue(welt(10103, 64, 1).contains("legs:1,"));
        assertFalse(sp.getMainHandItem().isEmpty());
        assertEquals(weg + 1, PartService.removedCount());
        // Der stehende Tisch kippt beim Tritt, der liegende verliert ein Bein.
        Spiel.eingabe("tick 20");
        // The kick hits the opposite x corner at 0.9. The standing table tips to pose 1 and keeps
        // legs:1 instead of losing a leg.
        senden(new Payloads.Kick(new BlockPos(10103, 64, 1), new Vec3(10103.9, 64.2, 1.1)));
        Spiel.eingabe("tick 60");
        assertTrue(welt(10103, 64, 1).contains("pose:1,yaw16:0,legs:1,"));
        senden(new Payloads.Kick(new BlockPos(10103, 64, 1), new Vec3(10103.9, 64.2, 1.1)));
        // The lying table loses a leg on the kick, and legs goes from 1 to 5.
        assertTrue(welt(10103, 64, 1).contains("legs:5,"));
        assertEquals(weg + 2, PartService.removedCount());
        // Die letzten Beine, dann die Tischplatte aus data/b7_behelf/b7_physik/parts/tisch.json.
        for (int i = 0; i < 2; i++) {
            // Two more kicks, 10 ticks apart, take legs to 15. The values 1, 5 and 15 are binary
            // 0001, 0101 and 1111.
            Spiel.eingabe("tick 10");
            senden(new Payloads.Kick(new BlockPos(10103, 64, 1), new Vec3(10103.9, 64.2, 1.1)));
        }
        assertTrue(welt(10103, 64, 1).contains("legs:15,"));
        Spiel.eingabe("tick 10");
        // The table is now a FallenBlockEntity. Its matrix maps the local top centre (0.5, 0.875,
        // 0.5) so that the hit point stays on the top even while the table lies tipped.
        FallenBlockEntity tisch = (FallenBlockEntity) sp.level().getBlockEntity(new BlockPos(10103, 64, 1));
        Vector3f oben = new Matrix4f(tisch.matrix()).transformPosition(new Vector3f(0.5f, 0.875f, 0.5f));
        // Adding the block origin turns the mapped point into world coordinates.
        senden(new Payloads.Part(new BlockPos(10103, 64, 1), "platte", (byte) 0, false, new Vec3(10103 + oben.x, 64 + oben.y, 1 + oben.z), (byte) 0));
        // Without legs, taking the top leaves air and puts the tischplatte item into the
        // inventory.
        assertTrue(welt(10103, 64, 1).contains("air"));
        assertTrue(hat(B7Behelf.schild("tischplatte")));
    }

    /** Teile aus den Daten: nur mit erlaubter Art; Zaun wird zur Luecke, deren Streben einzeln abgehen; Truhentuer als Marke. */
    @Test
    void teilAusDenDatenWirdAbgenommen() {
        ServerPlayer sp = spieler();
        // Three fences in a row, so the middle one connects both east and west.
        for (int x = 10300; x <= 10302; x++) Spiel.eingabe("setblock " + x + " 64 0 minecraft:oak_fence");
        sp.setPos(10301.5, 64.0, 2.5);
        Vec3 pfosten = new Vec3(10301.5, 64.5, 0.5);
        // With art byte 1 the fence stays whole; the same call with 0 below removes the part.
        senden(new Payloads.Part(new BlockPos(10301, 64, 0), "zaunlatte", (byte) 1, false, pfosten, (byte) 0));
        assertTrue(welt(10301, 64, 0).contains("oak_fence"));
        senden(new Payloads.Part(new BlockPos(10301, 64, 0), "zaunlatte", (byte) 0, false, pfosten, (byte) 0));
        // Lower-cased before the text check; the gap keeps "zwei" on its east and west sides.
        assertTrue(welt(10301, 64, 0).toLowerCase().contains("zaunluecke_oak}[north=keine,east=zwei,south=keine,west=zwei]"));
        assertTrue(sp.getMainHandItem().is(B7Behelf.waffe("zaunlatte")));
        // Je Seite zwei Streben; ohne die letzte wird die Luecke zu Luft.
        for (String seite : new String[] {"east", "east", "west", "west"}) {
            // Ten ticks between takes, for the cooldown. The hit points sit 0.15 inside the east
            // or west edge, and the four sends take both struts on each side.
            Spiel.eingabe("tick 10");
            senden(new Payloads.Part(new BlockPos(10301, 64, 0), "strebe_" + seite, (byte) 0, false,
                    new Vec3(seite.equals("east") ? 10301.85 : 10301.15, 64.3, 0.5), (byte) 0));
        }
        assertTrue(welt(10301, 64, 0).contains("air"));
        // After the last strut is taken the gap becomes air, and a querstrebe is in the inventory.
        assertTrue(hat(B7Behelf.waffe("querstrebe")));
        // Die Tuer der Truhe geht als Marke b7_behelf:tuer ab; der Block bleibt.
        Spiel.eingabe("tick 10");
        Spiel.eingabe("setblock 10303 64 0 b7_butcher:freezer");
        sp.setPos(10303.5, 64.0, -1.5);
        // The hit point at z 0.05 is at the freezer's north face, on the side where the player
        // stands at z -1.5.
        senden(new Payloads.Part(new BlockPos(10303, 64, 0), "tuer_vorne", (byte) 0, false, new Vec3(10303.5, 64.5, 0.05), (byte) 0));
        // PartStateApi reports "ab" for the tuer key while the freezer block itself stays.
        assertEquals("ab", PartStateApi.get(sp.level(), new BlockPos(10303, 64, 0), sp.level().getBlockState(new BlockPos(10303, 64, 0)), "b7_behelf:tuer"));
        assertTrue(welt(10303, 64, 0).contains("b7_butcher:freezer"));
        assertTrue(hat(B7Behelf.schild("kuehlschranktuer")));
    }

    /** Anstoesse an schwingende Bloecke werden weitergereicht, nur in Reichweite und im Takt. */
    @Test
    void anstossWirdNurAnSchwingendeBloeckeInReichweiteWeitergereicht() {
        ServerPlayer sp = spieler();
        Spiel.eingabe("setblock 10400 66 0 b7_butcher:hook");
        Spiel.eingabe("setblock 10402 66 0 minecraft:stone");
        sp.setPos(10400.5, 64.0, 2.5);
        Spiel.eingabe("tick 25");
        long vorher = SwingRelay.relayed();
        // Stone does not swing, so the relay count stays the same.
        senden(Payloads.Poke.of(new BlockPos(10402, 66, 0), new Vec3(1, 0, 0), Vec3.ZERO, 0));
        assertEquals(vorher, SwingRelay.relayed());
        // Of 14 pokes sent with no tick between them, 12 are relayed.
        for (int i = 0; i < 14; i++) senden(Payloads.Poke.of(new BlockPos(10400, 66, 0), new Vec3(1, 0, 0), Vec3.ZERO, 0));
        assertEquals(vorher + 12, SwingRelay.relayed());
        Spiel.eingabe("tick 21");
        // About 12 blocks from the hook, too far, so the poke after the 21 ticks is not relayed.
        sp.setPos(10400.5, 64.0, 12.5);
        senden(Payloads.Poke.of(new BlockPos(10400, 66, 0), new Vec3(1, 0, 0), Vec3.ZERO, 0));
        assertEquals(vorher + 12, SwingRelay.relayed());
    }

    /** Tippen bedient Bloecke mit dem Tag tap, nur mit der Fingerspitze nahe Auge und Block. */
    @Test
    void tippenBedientMarkierteBloecke() {
        ServerPlayer sp = spieler();
        Spiel.eingabe("setblock 10450 65 0 b7_butcher:cash_register");
        sp.setPos(10450.5, 64.0, 1.5);
        // A fingertip at z 2.6 is too far from the register to open it; the one at z 0.9 opens it.
        senden(new Payloads.Tap(new BlockPos(10450, 65, 0), new Vec3(10450.5, 65.5, 2.6), (byte) 3, (byte) 0));
        assertTrue(welt(10450, 65, 0).contains("open=false"));
        senden(new Payloads.Tap(new BlockPos(10450, 65, 0), new Vec3(10450.5, 65.5, 0.9), (byte) 3, (byte) 0));
        assertTrue(welt(10450, 65, 0).contains("open=true"));
        // Knoepfe (#minecraft:buttons) drueckt ein Tipp; der steinerne springt nach 20 Takten zurueck.
        Spiel.eingabe("setblock 10451 65 0 minecraft:stone_button");
        // A stone button belongs to #minecraft:buttons, so one tap powers it.
        senden(new Payloads.Tap(new BlockPos(10451, 65, 0), new Vec3(10451.5, 65.5, 0.9), (byte) 3, (byte) 0));
        assertTrue(welt(10451, 65, 0).contains("powered=true"));
        Spiel.eingabe("tick 20");
        assertTrue(welt(10451, 65, 0).contains("powered=false"));
    }

    /** Ein Stoss der Hand dreht das Karussell von b7-world an, es laeuft weiter; aus der Ferne bleibt der Stoss aus. */
    @Test
    void karussellWirdAngestossen() {
        ServerPlayer sp = spieler();
        BlockPos pos = new BlockPos(10480, 64, 0);
        Spiel.eingabe("setblock 10480 64 0 b7_world:karussell");
        sp.setPos(10482.5, 64.0, 0.5);
        // Push counter, read before so the accepted push can be checked.
        long vorher = RideHooks.pushes();
        // Am Ostrand nach Sueden gestossen: Drehmoment um die Achse, gedeckelt auf 11 Grad je Takt.
        senden(new Payloads.RidePush(pos, new Vec3(0, 0, 8), new Vec3(10481.0, 64.5, 0.5)));
        assertEquals(vorher + 1, RideHooks.pushes());
        Spiel.eingabe("tick 10");
        // The threshold 180 + 80 after 10 ticks lies below the most the 11-degree cap could add,
        // 10 × 11 = 110.
        double winkel = RideHooks.rideValue(sp.level(), pos);
        assertTrue(winkel > 180 + 80, "" + winkel);
        // At x 10490.5, ten blocks from the ride, the push is refused and the counter stays the
        // same.
        sp.setPos(10490.5, 64.0, 0.5);
        Spiel.eingabe("tick 5");
        senden(new Payloads.RidePush(pos, new Vec3(0, 0, 8), new Vec3(10481.0, 64.5, 0.5)));
        assertEquals(vorher + 1, RideHooks.pushes());
    }

    /** /b7physik sport macht aus den Sportbloecken von b7-decor einen Korb am Mast und einen Ball. */
    @Test
    void sportMachtAusDekoKorbUndBall() {
        Spiel.eingabe("setblock 10260 64 0 b7_decor:pole");
        Spiel.eingabe("setblock 10260 65 0 b7_decor:basketballhoop[facing=south]");
        Spiel.eingabe("setblock 10264 64 0 b7_decor:theballofdomination");
        // Run at the hoop's position, the command turns the decor hoop on the pole into a
        // mast-mounted physik hoop. It also turns the decor ball four blocks away into a physik
        // ball.
        Spiel.eingabe("/b7physik sport 10260 65 0");
        assertTrue(welt(10260, 65, 0).contains("b7_physik:basketball_hoop}[facing=SOUTH,mount=MAST"));
        assertTrue(welt(10264, 64, 0).contains("b7_physik:ball}"));
    }

    /** Die Pistole in der Nebenhand schiesst ueber b7_arsenal; eine Patrone weniger, der Zombie getroffen, als Geschoss (die Knueppel-Regel kuerzt nur Schlaege). */
    @Test
    void pistoleDerNebenhandSchiesst() {
        ServerPlayer sp = spieler();
        ItemStack pistole = new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.parse("b7_arsenal:pistole")));
        // The pistol is loaded with 3 rounds.
        GunStacks.setState(pistole, new GunState(3, true));
        sp.setItemInHand(InteractionHand.OFF_HAND, pistole);
        Spiel.eingabe("summon minecraft:zombie 10495.5 64 6.5");
        // The zombie is found in a box around its block, grown by 1.
        Zombie z = sp.level().getEntitiesOfClass(Zombie.class, new AABB(new BlockPos(10495, 64, 6)).inflate(1), e -> true).get(0);
        sp.setPos(10495.5, 64.0, 0.5);
        try {
            senden(new Payloads.NebenSchuss(1, 0f, 0f, 0));
            // One shot takes the rounds from 3 to 2. A zombie starts with 20 health, so a pistol
            // hit of 6 leaves 14, under the bound of 15, while a 1.5 blow would leave 18.5.
            assertEquals(new GunState(2, true), GunStacks.state(sp.getOffhandItem()));
            // Voller Schaden der Pistole (6), nicht der Schlag mit ihr (1,5).
            assertTrue(z.getHealth() <= 15f, "" + z.getHealth());
        } finally {
            // Discarded even if an assertion fails, so the zombie does not wander into other
            // tests.
            z.discard();
        }
    }

    private static ServerPlayer spieler() {
        return Spiel.starter().spieler();
    }

    /** Ob ein Stapel des Gegenstands im Inventar liegt, gleich mit welchen Daten. */
    private static boolean hat(Item item) {
        // Checks every slot and returns at the first match.
        for (int i = 0; i < spieler().getInventory().getContainerSize(); i++) if (spieler().getInventory().getItem(i).is(item)) return true;
        return false;
    }

    /** Sendet Pakete vom Klienten im Prozess an den Server, wie NetzTest. */
    private static void senden(CustomPacketPayload... pakete) {
        // Connects only for this call; trennen in finally means a failed send leaves no connection
        // open for later tests.
        Leitung.verbinden(spieler(), null);
        try {
            for (CustomPacketPayload p : pakete) ClientPacketDistributor.sendToServer(p);
        } finally {
            Leitung.trennen();
        }
    }

    /** Steinboden y 63 von x bis x+5, z 0 bis zBis. */
    private static void boden(int x, int z0, int zBis) {
        // x to x + 5 inclusive gives six columns, and each z from z0 to zBis inclusive gets a
        // stone at y 63.
        for (int i = x; i <= x + 5; i++) {
            for (int z = z0; z <= zBis; z++) Spiel.eingabe("setblock " + i + " 63 " + z + " minecraft:stone");
        }
    }

    private static String welt(int x, int y, int z) {
        // Returns the "block" command's output, which the tests search for block ids and state
        // values.
        return Spiel.eingabe("block " + x + " " + y + " " + z);
    }
}

/*
 * Client-side integration tests for the physics features, run only when the system property
 * fabric.side is "client". Each test drives the running game through Spiel.eingabe text commands:
 * teleports, setblock, held keys, ticks and simulated VR hands via /b7physik vrsim. It then checks
 * the text those commands return, server state read through the ServerPlayer from Spiel.starter(),
 * or static fields reached by reflection. All tests share one world and one player, so each works
 * in its own x column, swaps the main-hand item and gives it back, and in finally removes blocks,
 * discards entities, opens simulated hands and teleports back to 0.5 64 0.5. The helpers
 * loslassen, greifenUndNachWestenZiehen and wegRaeumen hold the release, grip-and-pull and cleanup
 * steps that several hand tests repeat.
 */
package de.calsator.neofab;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.calsator.physik.B7Physik;
import de.calsator.physik.client.VrTasten;
import de.calsator.physik.client.defaults.Block7VrControllerDiagnostics;
import de.calsator.physik.client.defaults.ControllerDefaultAssets;
import de.calsator.physik.client.migration.VivecraftConfigMigration;
import de.calsator.physik.client.migration.VivecraftConfigMigrationV2;
import de.calsator.physik.client.vr.Waffe;
import de.calsator.physik.core.PhysikRules;
import de.calsator.physik.entity.BallEntity;
import de.calsator.physik.server.Noise;
import de.calsator.physik.server.SwingRelay;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.LevelLoadingScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.condition.EnabledIfSystemProperty;
import org.junit.jupiter.api.io.TempDir;

/** physik auf dem Klienten: Moebel und Tischbein ueber die Tasten, getragener Block gedreht, Anstoss per Linksklick, Ballwurf, HUD, Kurbel, Anfassen, VR-Nahkampf, VR-Waffe vermessen, VR-Haende und Eingabe im Simulator, Handbuch, VR-Grundwerte und Ladewahl, Wrack-Tuer per Griff; x 10600–10699. */
@EnabledIfSystemProperty(named = "fabric.side", matches = "client")
class KlientPhysikTest {

    /** Laerm des Servers erscheint als Hinweis im HUD des naechsten Bildes. */
    @Test
    void laermDesServersStehtImHud() throws InterruptedException {
        // The player is only used for the level and position of the noise event; the hint itself
        // is read from the client's frame output.
        ServerPlayer sp = Spiel.starter().spieler();
        // Der Hinweis eines frueheren Laerms steht hoechstens 3 s; danach aendert erst der neue das Bild.
        Thread.sleep(3000);
        // One tick before the emit lets the client draw a frame without this hint, so a HUD line
        // in the next frame can only come from this noise.
        Spiel.eingabe("tick 1");
        // The noise starts at the player's own position, with the player as the last argument; the
        // PhysikRules.Noise values are passed through unchanged.
        Noise.emit(sp.level(), sp.position(), new PhysikRules.Noise(1.0, 16, 40), sp);
        // Builds the expected text from the translation key, with "Lärm!" as fallback, so the
        // check holds whatever language file is loaded.
        String laerm = Component.translatableWithFallback("hint.b7_physik.noise", "Lärm!").getString();
        String bild = Spiel.eingabe("tick 1");
        // Only lines that begin with [HUD] count, so the same words in chat or other output don't
        // pass; the whole frame text is the failure message.
        assertTrue(bild.lines().anyMatch(z -> z.startsWith("[HUD]") && z.contains(laerm)), bild);
    }

    /** Moebel mit der Tastatur: E gehalten, dann W schiebt die Theke einen Block weiter (gleich nach tp), S zieht sie zurueck; ein Tritt kippt das Standschild. */
    @Test
    void moebelMitDenTastenSchiebenZiehenUndTreten() {
        // Lays stone at y 63 under z 2 and z 3, so the counter has ground both where it starts and
        // where it is pushed to.
        for (int z = 2; z <= 3; z++) Spiel.eingabe("setblock 10610 63 " + z + " minecraft:stone");
        Spiel.eingabe("setblock 10610 64 2 b7_butcher:oak_counter");
        // Two blocks north of the counter, yaw 0 facing south (+z) and pitch 30 looking down at
        // it.
        Spiel.eingabe("tp 10610.5 64 0.5 0 30");
        try {
            // Gleich nach tp in den fernen Chunk, ohne Takt dazwischen: vor der Eingabe hat der Klient ihn schon.
            // Die Theke gleitet (das Schild kippt) ein paar Takte, ehe sie steht.
            Spiel.eingabe("key key.b7_physik.interact+key.forward 10");
            // 20 ticks let the sliding counter come to rest before its position is read.
            Spiel.eingabe("tick 20");
            assertTrue(Spiel.eingabe("block 10610 64 3").contains("b7_butcher:oak_counter"));
            Spiel.eingabe("key key.b7_physik.interact+key.back 10");
            Spiel.eingabe("tick 20");
            assertTrue(Spiel.eingabe("block 10610 64 2").contains("b7_butcher:oak_counter"));
            // The floor-standing sign takes the counter's starting place; the tick after it lets
            // the client see the new block before the kick.
            Spiel.eingabe("setblock 10610 64 2 b7_butcher:floorstanding_sign");
            Spiel.eingabe("tick 1");
            Spiel.eingabe("key key.b7_physik.kick 2");
            Spiel.eingabe("tick 20");
            // The tipped sign is checked as the block b7_physik:fallen at the same position.
            assertTrue(Spiel.eingabe("block 10610 64 2").contains("b7_physik:fallen"));
        } finally {
            // Both z 2 and z 3 are cleared, because a failed assertion can leave the counter at
            // either one.
            Spiel.eingabe("setblock 10610 64 2 minecraft:air");
            Spiel.eingabe("setblock 10610 64 3 minecraft:air");
            Spiel.eingabe("tp 0.5 64 0.5 0 0");
        }
    }

    /** Anstoss mit der Maus: ein Linksklick auf einen Haken stoesst ihn an, der Klient meldet den Anstoss dem Server. */
    @Test
    void linksklickStoesstHakenAn() {
        // The hook sits at y 66, two blocks above the player's feet.
        Spiel.eingabe("setblock 10660 66 2 b7_butcher:hook");
        Spiel.eingabe("tp 10660.5 64 0.5 0 0");
        try {
            Spiel.eingabe("tick 1");
            // SwingRelay.relayed() is a running count, so reading it first makes the check
            // independent of earlier tests.
            long vorher = SwingRelay.relayed();
            // The attack command reports the position and that the hook still stands; exactly one
            // relay must follow, e.g. a count of 7 becomes 8.
            assertTrue(Spiel.eingabe("attack 10660 66 2").contains("[Klient] attack 10660, 66, 2: steht noch"));
            assertEquals(vorher + 1, SwingRelay.relayed());
            // Weggesehen, dann gleich nach tp die Maustaste: zwischen den Eingaben hat der Klient den Blick neu bestimmt.
            Spiel.eingabe("tp 10660.5 64 0.5 180 0");
            Spiel.eingabe("tick 1");
            Spiel.eingabe("tp 10660.5 64 0.5 0 -30");
            long davor = SwingRelay.relayed();
            Spiel.eingabe("key key.attack 1");
            // Here any increase passes, unlike the exact +1 after the attack command.
            assertTrue(SwingRelay.relayed() > davor);
        } finally {
            Spiel.eingabe("setblock 10660 66 2 minecraft:air");
            Spiel.eingabe("tp 0.5 64 0.5 0 0");
        }
    }

    /** E mit dem Fussball gehalten laedt den Wurf in Echtzeit; losgelassen fliegt der Ball mit der Ladung. */
    @Test
    void gehalteneTasteLaedtDenBall() {
        // The previous main-hand item is saved so finally can give it back after the football.
        ServerPlayer sp = Spiel.starter().spieler();
        ItemStack vorher = sp.getMainHandItem();
        sp.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(B7Physik.FOOTBALL.get()));
        Spiel.eingabe("tp 10670.5 64 0.5 0 0");
        try {
            Spiel.eingabe("tick 1");
            // Eine Sekunde gehalten laedt 83 %: der Ball fliegt mit 0,525 unter 45 Grad los (ungeladen mit 0,15).
            Spiel.eingabe("key key.b7_physik.interact 20");
            Spiel.eingabe("tick 1");
            // Searches a box 20 by 50 by 30 blocks around x 10670; get(0) throws if no ball was
            // thrown, which fails the test.
            BallEntity ball = sp.level().getEntitiesOfClass(BallEntity.class, new AABB(10660, 40, -10, 10680, 90, 20)).get(0);
            // The threshold lies between the two launch speeds at 45 degrees: 0.525 × cos 45° ≈
            // 0.37 when charged, 0.15 × cos 45° ≈ 0.11 uncharged.
            assertTrue(ball.getDeltaMovement().horizontalDistance() > 0.3, ball.getDeltaMovement().toString());
        } finally {
            sp.setItemInHand(InteractionHand.MAIN_HAND, vorher);
            // Every ball in the same box is discarded, so later tests find no stray BallEntity.
            sp.level().getEntitiesOfClass(BallEntity.class, new AABB(10660, 40, -10, 10680, 90, 20)).forEach(BallEntity::discard);
            Spiel.eingabe("tp 0.5 64 0.5 0 0");
            Spiel.eingabe("tick 1");
        }
    }

    /** Mit der Tastatur: E auf ein Tischbein gehalten und dabei zurueckgetreten reisst es ab; mit dem Rohr (pry_tools) wird es ausgehebelt. */
    @Test
    void tischbeinMitDerTasteAbreissen() {
        ServerPlayer sp = Spiel.starter().spieler();
        Spiel.eingabe("setblock 10615 63 2 minecraft:stone");
        Spiel.eingabe("setblock 10615 64 2 b7_butcher:oak_butcher_table");
        // Auf das nordwestliche Bein blickend, mit leerer Hand.
        Spiel.eingabe("tp 10615.15 64 0.5 0 38");
        ItemStack vorher = sp.getMainHandItem();
        // The hand is emptied for the tear-off case; the tool case below sets the rohr into the
        // hand instead.
        sp.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        try {
            Spiel.eingabe("tick 1");
            // Interact plus back for 10 ticks; afterwards the block state must show legs:1.
            Spiel.eingabe("key key.b7_physik.interact+key.back 10");
            assertTrue(Spiel.eingabe("block 10615 64 2").contains("legs:1"));
            // Mit einem Hebelwerkzeug der Programmdaten in der Hand waehlt die Taste das Aushebeln: ohne Zurueckgehen.
            Spiel.eingabe("setblock 10615 64 2 minecraft:air");
            Spiel.eingabe("setblock 10615 64 2 b7_butcher:oak_butcher_table");
            // Looks up b7_behelf:rohr by its id in the item registry.
            sp.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.parse("b7_behelf:rohr"))));
            Spiel.eingabe("tick 1");
            // Holding interact for 35 ticks without stepping back must give the same legs:1
            // result.
            Spiel.eingabe("key key.b7_physik.interact 35");
            assertTrue(Spiel.eingabe("block 10615 64 2").contains("legs:1"));
        } finally {
            sp.setItemInHand(InteractionHand.MAIN_HAND, vorher);
            Spiel.eingabe("setblock 10615 64 2 minecraft:air");
            Spiel.eingabe("tp 0.5 64 0.5 0 0");
        }
    }

    /** Die simulierte Hand greift zu, der Klient schickt den Griff, der Server nimmt den Block. */
    @Test
    void simulierteHandGreiftBlock() {
        ServerPlayer sp = Spiel.starter().spieler();
        BlockPos p = new BlockPos(10600, 64, 1);
        // Ein Block einer Wurfklasse der Programmdaten (throw/moebel_schwer).
        Spiel.eingabe("setblock 10600 64 1 b7_butcher:oak_counter");
        Spiel.eingabe("tp 10600.5 64 0.5");
        // Greifen geht nur mit leerer Hand.
        ItemStack vorher = sp.getMainHandItem();
        // Greifen needs an empty hand, so the held item is set aside until finally.
        sp.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        try {
            Spiel.eingabe("tick 1");
            // The vrsim arguments used in all these tests are hand index, hand position x y z,
            // velocity per axis in blocks per second, whether the hand grips, and the number of
            // ticks; here hand 0 grips still at the counter's centre for 5 ticks.
            Spiel.eingabe("/b7physik vrsim 0 10600.5 64.5 1.5 0 0 0 true 5");
            Spiel.eingabe("tick 3");
            // Air at the counter's position means the server took the block; the block state is
            // the failure message.
            assertTrue(sp.level().getBlockState(p).isAir(), sp.level().getBlockState(p).toString());
        } finally {
            // Hand 0 is opened even after a failure, so its next grip counts as a new press.
            loslassen(0);
            sp.setItemInHand(InteractionHand.MAIN_HAND, vorher);
            Spiel.eingabe("tp 0.5 64 0.5");
        }
    }

    /** Die simulierte linke Hand fasst einen Zombie an, der Server haelt ihn; zieht die Hand, folgt er ihr. */
    @Test
    void simulierteHandFasstZombieAn() {
        ServerPlayer sp = Spiel.starter().spieler();
        // Stone from x 10648 to 10651 under z 1 gives the zombie ground along the westward pull.
        for (int x = 10648; x <= 10651; x++) Spiel.eingabe("setblock " + x + " 63 1 minecraft:stone");
        Spiel.eingabe("summon minecraft:zombie 10650.5 64 1.5");
        // Finds the zombie just summoned in a one-block box around its spawn; get(0) fails the
        // test if none is there.
        Zombie z = sp.level().getEntitiesOfClass(Zombie.class, new AABB(10650, 64, 1, 10651, 65, 2)).get(0);
        Spiel.eingabe("tp 10650.5 64 0.5");
        try {
            // Grips at y 64.9 and z 1.3, on the zombie's body south of the player.
            greifenUndNachWestenZiehen("10650.5 64.9 1.3");
            // The pull is 1 block per second for 20 ticks, about one block west, e.g. from 10650.5
            // to about 10649.5; any x below 10650 counts as following.
            assertTrue(z.getX() < 10650, "" + z.getX());
        } finally {
            loslassen(1);
            // Discards entities from x 10647 to 10653 and returns the player.
            wegRaeumen(sp, 10650);
        }
    }

    /** Die simulierte linke Hand fasst die Leiche von DTCZombie an ihrem Koerper an, der Server haelt sie. */
    @Test
    void simulierteHandFasstLeicheAn() {
        ServerPlayer sp = Spiel.starter().spieler();
        // Stone from x 10667 to 10671 gives the corpse ground for the slide.
        for (int x = 10667; x <= 10671; x++) Spiel.eingabe("setblock " + x + " 63 1 minecraft:stone");
        Spiel.eingabe("summon b7_zombies:zombie_corpse 10670.5 64 1.5");
        Spiel.eingabe("tp 10670.5 64 0.8");
        try {
            // Zieht die Hand nach Westen, rutscht die Leiche mit.
            greifenUndNachWestenZiehen("10670.5 64.4 1.6");
            // The corpse's class isn't referenced here, so it is picked from all entities in the
            // box by the text of its entity type; orElseThrow fails the test if none matches.
            Entity leiche = sp.level().getEntities(null, new AABB(10660, 60, 0, 10672, 66, 3)).stream()
                    .filter(e -> e.getType().toString().contains("zombie_corpse")).findFirst().orElseThrow();
            // Like the zombie, one block west at 1 block per second should take it below x 10670.
            assertTrue(leiche.getX() < 10670, "" + leiche.getX());
        } finally {
            loslassen(1);
            wegRaeumen(sp, 10670);
        }
    }

    /** Die Taste E greift die Kasse und legt sie wieder ab, gedreht, wie /b7platzieren drehen es sagt. */
    @Test
    void getragenerBlockLiegtGedreht() {
        ServerPlayer sp = Spiel.starter().spieler();
        // Stone from z 0 to z 2 at y 63 lies under both the player and the register.
        for (int z = 0; z <= 2; z++) Spiel.eingabe("setblock 10630 63 " + z + " minecraft:stone");
        Spiel.eingabe("setblock 10630 64 2 b7_butcher:cash_register");
        // Pitch 35 from z 0.5 looks down at the register two blocks south.
        Spiel.eingabe("tp 10630.5 64 0.5 0 35");
        ItemStack vorher = sp.getMainHandItem();
        sp.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        try {
            Spiel.eingabe("tick 1");
            // The first interact (2 ticks) picks the register up, with the empty hand set above.
            Spiel.eingabe("key key.b7_physik.interact 2");
            Spiel.eingabe("tick 2");
            // Sets a one-quarter rotation for the carried block before it is put down.
            Spiel.eingabe("/b7platzieren drehen 1");
            Spiel.eingabe("key key.b7_physik.interact 2");
            Spiel.eingabe("tick 2");
            // After being placed back at the same spot, the state string must show facing=EAST.
            assertTrue(Spiel.eingabe("block 10630 64 2").contains("cash_register}[facing=EAST"));
            // Wieder aufgenommen, damit die Drehung fuer das Getragene zurueckgesetzt werden kann.
            Spiel.eingabe("key key.b7_physik.interact 2");
            Spiel.eingabe("tick 2");
            // Resets the rotation to 0, so later tests place blocks unturned.
            Spiel.eingabe("/b7platzieren drehen 0");
        } finally {
            sp.setItemInHand(InteractionHand.MAIN_HAND, vorher);
            Spiel.eingabe("tp 0.5 64 0.5 0 0");
        }
    }

    /** Die simulierte linke Hand greift das Ventil (Kurbel-Tag) und dreht sich; der Klient klickt es an, der Server dreht zu. */
    @Test
    void simulierteHandDrehtKurbel() {
        // Stone behind the valve at z 3.
        Spiel.eingabe("setblock 10620 64 3 minecraft:stone");
        Spiel.eingabe("setblock 10620 64 2 b7_behelf:absperrventil");
        Spiel.eingabe("tp 10620.5 64 0.5 0 0");
        // Vivecraft meldet die Drehung der Hand (Roll um die Blickrichtung, die Achse des Ventils).
        Spiel.eingabe("/b7fremd vr an");
        try {
            // Hand 1 grips the valve at z 2.35 without moving for 20 ticks; the roll steps below
            // fall inside that time.
            Spiel.eingabe("/b7physik vrsim 1 10620.5 64.5 2.35 0 0 0 true 20");
            // Four steps of one tick each turn the hand from 0 to 150 degrees in all.
            for (int roll : new int[] {0, 60, 120, 150}) {
                Spiel.eingabe("/b7fremd vr neben 10620.5 64.5 2.35 " + roll);
                Spiel.eingabe("tick 1");
            }
            // 20 more ticks before the valve's state is read.
            Spiel.eingabe("tick 20");
            assertTrue(Spiel.eingabe("block 10620 64 2").contains("offen=false"));
        } finally {
            // The hand is opened before VR is switched off, so no grip carries into later tests.
            loslassen(1);
            Spiel.eingabe("/b7fremd vr aus");
            Spiel.eingabe("tp 0.5 64 0.5 0 0");
        }
    }

    /** Wrack-Tuer ueber physiks VR-Griff: die simulierte linke Hand greift die Tuer des Containers und zieht sie auf. */
    @Test
    void simulierterGriffZiehtWrackTuerAuf() {
        Spiel.eingabe("setblock 10640 64 2 b7_deko:container20_rost");
        Spiel.eingabe("tp 10640.5 64 0.5 0 0");
        try {
            Spiel.eingabe("tick 1");
            // Die Hand greift in die Tuer an der Nordseite und zieht 3 Bloecke je Sekunde nach Norden.
            Spiel.eingabe("/b7physik vrsim 1 10640.5 65.0 2.2 0 0 -3 true 8");
            // The loot line appears in the output of the next 8 ticks and names the container's
            // block id and position.
            assertTrue(Spiel.eingabe("tick 8").contains("[b7-loot] geoeffnet b7_deko:container20 bei 10640, 64, 2"));
            // Das Buswrack hat seine Klappe unten an der rechten Seite (Osten); die Hand greift hinein und zieht sie nach aussen auf.
            loslassen(1);
            Spiel.eingabe("setblock 10660 64 10 b7_deko:wrack_bus");
            // Yaw 90 faces west from the east side of the bus; the hand below sits at x 10661.75
            // and pulls east at 3 blocks per second.
            Spiel.eingabe("tp 10663.5 64 14.4 90 0");
            Spiel.eingabe("tick 1");
            Spiel.eingabe("/b7physik vrsim 1 10661.75 64.6 14.4 3 0 0 true 8");
            // The same loot line, now for the bus at 10660 64 10.
            assertTrue(Spiel.eingabe("tick 8").contains("[b7-loot] geoeffnet b7_deko:wrack_bus bei 10660, 64, 10"));
        } finally {
            loslassen(1);
            Spiel.eingabe("tp 0.5 64 0.5 0 0");
        }
    }

    /** Die simulierte linke Hand schwingt durch einen Zombie; der Klient meldet den Treffer, der Server zieht Leben ab. */
    @Test
    void simulierterSchlagTrifftWesen() {
        ServerPlayer sp = Spiel.starter().spieler();
        // The zombie stands two blocks south of the player.
        Spiel.eingabe("summon minecraft:zombie 10680.5 64 2.5");
        Zombie z = sp.level().getEntitiesOfClass(Zombie.class, new AABB(10680, 64, 2, 10681, 65, 3)).get(0);
        Spiel.eingabe("tp 10680.5 64 0.5");
        try {
            Spiel.eingabe("tick 1");
            // Health before the swing; any drop passes.
            float leben = z.getHealth();
            // 4 Bloecke je Sekunde nach Sueden, auf Brusthoehe durch den Zombie.
            Spiel.eingabe("/b7physik vrsim 1 10680.5 65.2 1.4 0 0 4 false 10");
            Spiel.eingabe("tick 10");
            assertTrue(z.getHealth() < leben, z.getHealth() + " / " + leben);
        } finally {
            wegRaeumen(sp, 10680);
        }
    }

    /** Der rechte VR-Abzug schlaegt das Wesen unter dem Fadenkreuz; der Server zieht Leben ab. */
    @Test
    void vrAbzugSchlaegtAnvisiertesWesen() {
        ServerPlayer sp = Spiel.starter().spieler();
        Spiel.eingabe("summon minecraft:zombie 10690.5 64 2");
        Zombie z = sp.level().getEntitiesOfClass(Zombie.class, new AABB(10690, 64, 1, 10691, 65, 3)).get(0);
        // Nach Sueden auf den Zombie blickend; Vivecraft meldet eine VR-Sitzung.
        Spiel.eingabe("tp 10690.5 64 0.5 0 0");
        Spiel.eingabe("/b7fremd vr an");
        try {
            // Nach dem Wechsel in die Sitzung zaehlt ein Knopf erst nach einmal Loslassen.
            Spiel.eingabe("tick 1");
            // The VR key is pressed directly through VrTasten, without a text command.
            VrTasten.VR_TRIGGER_RECHTS.setDown(true);
            float leben = z.getHealth();
            // The health is read again after two ticks with the trigger down.
            Spiel.eingabe("tick 2");
            assertTrue(z.getHealth() < leben, z.getHealth() + " / " + leben);
        } finally {
            // Released in finally, with one tick so the release is seen before VR is switched off.
            VrTasten.VR_TRIGGER_RECHTS.setDown(false);
            Spiel.eingabe("tick 1");
            Spiel.eingabe("/b7fremd vr aus");
            wegRaeumen(sp, 10690);
        }
    }

    /** Mit der Pistole in der Hand in einer VR-Sitzung vermisst das naechste Bild die Waffe; der VR-Nahkampf nimmt ihre Kapsel. */
    @Test
    void vrBildVermisstPistole() throws Exception {
        ServerPlayer sp = Spiel.starter().spieler();
        ItemStack vorher = sp.getMainHandItem();
        // The pistol is looked up in the item registry by its id b7_arsenal:pistole.
        sp.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.parse("b7_arsenal:pistole"))));
        // Nach Norden blickend, der rechte Controller vor der Brust.
        Spiel.eingabe("tp 10630.5 64 0.5 180 0");
        Spiel.eingabe("/b7fremd vr an");
        try {
            // Places the main controller at x 10630.8, y 64.9, z -0.2 with roll 0, in front of the
            // player.
            Spiel.eingabe("/b7fremd vr haupt 10630.8 64.9 -0.2 0");
            Spiel.eingabe("tick 1");
            // kapselWelt is not public in Waffe, so it is called by reflection; the null receiver
            // below means it is static.
            Method kapsel = Waffe.class.getDeclaredMethod("kapselWelt", boolean.class);
            kapsel.setAccessible(true);
            // Vom Kolbenende hinter dem Griff bis zur Muendung.
            Vec3[] k = (Vec3[]) kapsel.invoke(null, true);
            // A null result counts as unmeasured; otherwise the capsule must be longer than 0.3
            // blocks.
            assertTrue(k != null && k[0].distanceTo(k[1]) > 0.3, k == null ? "ungemessen" : k[0] + " " + k[1]);
        } finally {
            sp.setItemInHand(InteractionHand.MAIN_HAND, vorher);
            Spiel.eingabe("/b7fremd vr aus");
            Spiel.eingabe("tp 0.5 64 0.5 0 0");
        }
    }

    /** Die simulierte Hand oeffnet sich zwei Takte lang; so zaehlt ihr naechster Griff wieder als Druck. */
    private static void loslassen(int hand) {
        ServerPlayer sp = Spiel.starter().spieler();
        // Locale.ROOT keeps decimal points in the coordinates, which a default locale with decimal
        // commas would change; the hand is put at the player's position one block up, with no
        // velocity and no grip, for 2 ticks.
        Spiel.eingabe(String.format(Locale.ROOT, "/b7physik vrsim %d %s %s %s 0 0 0 false 2", hand, sp.getX(), sp.getY() + 1, sp.getZ()));
        Spiel.eingabe("tick 2");
    }

    /** Die simulierte linke Hand greift bei "x y z" zu, der Server haelt fest; dann zieht sie 20 Takte lang einen Block je Sekunde nach Westen. */
    private static void greifenUndNachWestenZiehen(String ort) {
        // One tick first, before the grip starts.
        Spiel.eingabe("tick 1");
        // A still grip for 5 ticks at the given place; the 3 ticks after it give the server time
        // to take hold.
        Spiel.eingabe("/b7physik vrsim 1 " + ort + " 0 0 0 true 5");
        Spiel.eingabe("tick 3");
        // /b7physik anfassen must report halten=1 before the pull begins, or the test stops here.
        assertTrue(Spiel.eingabe("/b7physik anfassen").contains("halten=1"));
        // Same place and grip, now with velocity -1 on x (west) for 20 ticks, that is one second.
        Spiel.eingabe("/b7physik vrsim 1 " + ort + " -1 0 0 true 20");
        Spiel.eingabe("tick 20");
    }

    /** Nimmt die Wesen um x wieder aus der Welt und stellt den Spieler zurueck. */
    private static void wegRaeumen(ServerPlayer sp, int x) {
        // Discards every entity but the player in a box 6 blocks wide around x, y 60 to 70 and z
        // -3 to 5; for x = 10650 that is x 10647 to 10653.
        sp.level().getEntitiesOfClass(Entity.class, new AABB(x - 3, 60, -3, x + 3, 70, 5), e -> e != sp).forEach(Entity::discard);
        Spiel.eingabe("tp 0.5 64 0.5 0 0");
        Spiel.eingabe("tick 1");
    }

    /** Beim Betreten zeigt der Klient den Ladebildschirm, bis die Welt da ist; Y am Controller waehlt dort den Prolog. */
    @Test
    void ladewahlPerController() throws Exception {
        // The class is not imported, so the static field gewaehlt is reached by its name through
        // reflection.
        Field wahl = Class.forName("de.calsator.leistung.client.Prolog").getDeclaredField("gewaehlt");
        wahl.setAccessible(true);
        // Setting it to null means a TRUE afterwards can only come from this restart.
        wahl.set(null, null);
        // Y is held through the whole restart, so the loading screen finds it pressed.
        VrTasten.VR_Y.setDown(true);
        try {
            Spiel.neustart();
        } finally {
            // Released in finally, so a failed restart leaves no button stuck for later tests.
            VrTasten.VR_Y.setDown(false);
        }
        // The choice must now be TRUE, and once loading ends no screen is open.
        assertEquals(Boolean.TRUE, wahl.get(null));
        assertNull(Minecraft.getInstance().gui.screen());
    }

    /** /block7 buch gibt die Handbuecher; benutzt, schlaegt der Klient das erste auf seiner ersten Seite auf. */
    @Test
    void handbuchZeigtSeineErsteSeite() {
        ServerPlayer sp = Spiel.starter().spieler();
        Spiel.eingabe("/block7 buch");
        // The search starts at 9, the first main-inventory slot after the hotbar, and stops at the
        // first written book.
        int platz = 9;
        while (!sp.getInventory().getItem(platz).is(Items.WRITTEN_BOOK)) platz++;
        // The raw text of the first book's first page, for comparison with the opened screen.
        String erste = sp.getInventory().getItem(platz).get(DataComponents.WRITTEN_BOOK_CONTENT).pages().get(0).raw().getString();
        // Jede Seite beider Buecher steht als Text in der Sprachdatei, keine als Schluessel.
        for (int i = 9; i < 36; i++)
            if (sp.getInventory().getItem(i).is(Items.WRITTEN_BOOK))
                sp.getInventory().getItem(i).get(DataComponents.WRITTEN_BOOK_CONTENT).pages()
                        .forEach(seite -> assertTrue(!seite.raw().getString().contains("book.b7_physik."), seite.raw().getString()));
        // In die Hand: aufnehmen, auf den gewaehlten Platz der Schnellleiste legen, was dort lag, zuruecklegen.
        Spiel.eingabe("click " + platz);
        // In the player's inventory menu, slots 9 to 35 match the inventory indices and hotbar
        // slot n is slot 36 + n, e.g. selected slot 0 is 36; the three clicks swap the book into
        // the selected hotbar slot.
        Spiel.eingabe("click " + (36 + sp.getInventory().getSelectedSlot()));
        Spiel.eingabe("click " + platz);
        Spiel.eingabe("tick 1");
        try {
            // Using the item opens the book, and the screen text comes back in the output.
            String buch = Spiel.eingabe("useitem");
            // Only the first line of the first page is compared, together with the page counter.
            assertTrue(buch.contains("[Bildschirm] Seite 1 von ") && buch.contains("[Bildschirm] " + erste.split("\n")[0]), buch);
            // Die Tasten nennt die Seite, wie sie belegt sind.
            String zwei = Spiel.eingabe("screen 1");
            assertTrue(zwei.contains("Space") && !zwei.contains("key.jump"), zwei);
            // Auch die Tasten des Spiels auf Seite 4 und der Knopf in der Sprache des Spiels.
            Spiel.eingabe("screen 1");
            // Two more steps reach page 4, where game keys and the Done button must appear as
            // text, not as keys.
            String vier = Spiel.eingabe("screen 1");
            assertTrue(vier.contains("Seite 4 von ") && vier.contains("  Q\n") && vier.contains("  F\n") && vier.contains("  T\n")
                    && !vier.contains("key.drop") && vier.contains("[Done]") && !vier.contains("gui.done"), vier);
        } finally {
            Spiel.eingabe("screen 2");
        }
    }

    /** Das Paket mit den Controller-Grundwerten haengt am Repositorium; die Vivecraft-Config wird einmal umgestellt. */
    @Test
    void vrGrundwertePaketUndMigration(@TempDir Path konfig) throws Exception {
        // Starting the game builds the client's resource pack repository.
        Spiel.starter();
        // Der Klient baut beim Start sein Repositorium; der Shim haengt die Quellen der Mods an.
        var ids = Minecraft.getInstance().getResourcePackRepository().getAvailableIds();
        assertTrue(ids.contains("mod/b7_physik:resourcepacks/block7_vr_defaults"), ids.toString());
        // Jeder Controller-Typ findet seine Belegung (auch fuer Linkshaender) im Paket, wie die Diagnose sie liest.
        for (String typ : List.of("vive_controller", "oculus_touch", "knuckles", "holographic_controller", "vive_cosmos_controller"))
            for (boolean links : new boolean[] {false, true}) {
                // Strips the prefix "assets/vivecraft/" from the path forType returns, leaving the
                // path inside the vivecraft namespace.
                String datei = ControllerDefaultAssets.forType(typ, links).substring("assets/vivecraft/".length());
                var res = Minecraft.getInstance().getResourceManager().getResource(Identifier.fromNamespaceAndPath("vivecraft", datei));
                // The resource must exist and come from a pack whose id contains
                // block7_vr_defaults, for both hands of every controller type.
                assertTrue(res.isPresent() && res.get().sourcePackId().contains("block7_vr_defaults"), datei);
            }
        // Ohne Vivecraft-Config: naechstes Mal; dann einmal setzen, mit Sicherung; danach erledigt.
        assertEquals(VivecraftConfigMigration.Status.NO_CONFIG, VivecraftConfigMigration.migrate(konfig).status());
        Path datei = konfig.resolve("vivecraft-client-config.json");
        // Config with seated true and a worldScale that must survive the change.
        Files.writeString(datei, "{\"seated\":true,\"vrTouchHotbar\":true,\"worldScale\":1.5}");
        assertEquals(VivecraftConfigMigration.Status.APPLIED, VivecraftConfigMigration.migrate(konfig).status());
        // V2 runs after the first step, on the same file.
        assertTrue(VivecraftConfigMigrationV2.migrate(konfig).successful());
        // Whitespace is removed, so the checks don't depend on how the JSON is formatted.
        String neu = Files.readString(datei).replaceAll("\\s", "");
        // seated is turned to false, worldScale kept at 1.5, and vrHudLockMode set to WRIST.
        assertTrue(neu.contains("\"seated\":false") && neu.contains("\"worldScale\":1.5") && neu.contains("\"vrHudLockMode\":\"WRIST\""), neu);
        // The backup next to the config holds the file as it was, with seated true.
        assertTrue(Files.readString(konfig.resolve("vivecraft-client-config.json.b7-backup")).contains("\"seated\":true"));
        Files.writeString(datei, "{\"seated\":true}");
        // Setting seated back to true starts no second change: the status is ALREADY_DONE.
        assertEquals(VivecraftConfigMigration.Status.ALREADY_DONE, VivecraftConfigMigration.migrate(konfig).status());
        // With the properties file emptied the run tries again, so the unreadable config gives
        // FAILED and not ALREADY_DONE.
        Files.writeString(konfig.resolve("b7_physik-vivecraft.properties"), "");
        Files.writeString(datei, "[kaputt");
        assertEquals(VivecraftConfigMigration.Status.FAILED, VivecraftConfigMigration.migrate(konfig).status());
        // Ohne OpenVR gelten die Controller als unbekannt: die Zeile kommt einmal je Programmlauf in den Chat.
        for (String flag : List.of("unknownWarningReported", "unknownMessageShown")) {
            Field f = Block7VrControllerDiagnostics.class.getDeclaredField(flag);
            f.setAccessible(true);
            // Both static flags of the diagnostics are cleared, so the warning can appear again in
            // this run.
            f.set(null, false);
        }
        String zeile = "[Chat] This VR controller is unknown; the default bindings may not fit it.";
        try {
            Spiel.eingabe("/b7fremd vr an");
            String aus = Spiel.eingabe("tick 2");
            // indexOf equal to lastIndexOf means the line appears exactly once in the output.
            assertTrue(aus.contains(zeile) && aus.indexOf(zeile) == aus.lastIndexOf(zeile), aus);
            Spiel.eingabe("/b7fremd vr aus");
            Spiel.eingabe("tick 1");
            Spiel.eingabe("/b7fremd vr an");
            // After VR is switched off and on again, the line must not come back.
            assertFalse(Spiel.eingabe("tick 2").contains(zeile));
        } finally {
            Spiel.eingabe("/b7fremd vr aus");
            Spiel.eingabe("tick 1");
        }
    }
}

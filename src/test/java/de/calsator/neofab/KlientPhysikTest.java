package de.calsator.neofab;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.calsator.neofab.neoforge.client.event.ScreenEvent;
import de.calsator.neofab.neoforge.common.NeoForge;
import de.calsator.physik.client.VrTasten;
import de.calsator.physik.client.defaults.ControllerDefaultAssets;
import de.calsator.physik.client.defaults.VrSessionState;
import de.calsator.physik.client.migration.VivecraftConfigMigration;
import de.calsator.physik.client.migration.VivecraftConfigMigrationV2;
import de.calsator.physik.core.PhysikRules;
import de.calsator.physik.server.Noise;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.LevelLoadingScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.EntityHitResult;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.condition.EnabledIfSystemProperty;
import org.junit.jupiter.api.io.TempDir;

/** physik auf dem Klienten: HUD (F13), Anfassen (F9), VR-Nahkampf (F10), VR-Haende und Eingabe im Simulator (F12), VR-Grundwerte (F17); x 10600–10699. */
@EnabledIfSystemProperty(named = "fabric.side", matches = "client")
class KlientPhysikTest {

    /** F13: Laerm des Servers erscheint als Hinweis in der HUD-Ebene. */
    @Test
    void laermDesServersStehtImHud() {
        ServerPlayer sp = Spiel.starter().spieler();
        Noise.emit(sp.level(), sp.position(), new PhysikRules.Noise(1.0, 16, 40), sp);
        Spiel.eingabe("tick 1");
        List<String> texte = new ArrayList<>();
        HudElementRegistry.zeichnen(new GuiGraphicsExtractor(320, 240) {
            @Override
            public void centeredText(Font font, Component text, int x, int y, int color) {
                texte.add(text.getString());
            }
        }, Minecraft.getInstance().getDeltaTracker());
        assertTrue(texte.stream().anyMatch(t -> t.equals("Lärm!") || t.equals("hint.b7_physik.noise")), texte.toString());
    }

    /** F12: die simulierte Hand greift zu, der Klient schickt den Griff, der Server nimmt den Block. */
    @Test
    void simulierteHandGreiftBlock() {
        ServerPlayer sp = Spiel.starter().spieler();
        Minecraft mc = Minecraft.getInstance();
        BlockPos p = new BlockPos(10600, 64, 1);
        // Ein Block einer Wurfklasse der Programmdaten (throw/moebel_schwer); Diorit steht seit den Daten von Issue 11 in keiner.
        var theke = BuiltInRegistries.BLOCK.getValue(Identifier.parse("b7_butcher:oak_counter")).defaultBlockState();
        sp.level().setBlockAndUpdate(p, theke);
        mc.level.setBlockAndUpdate(p, theke);
        sp.setPos(10600.5, 64, 0.5);
        mc.player.setPos(10600.5, 64, 0.5);
        // Greifen geht nur mit leerer Hand.
        ItemStack vorher = sp.getMainHandItem();
        sp.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        try {
            Spiel.eingabe("/b7physik vrsim 0 10600.5 64.5 1.5 0 0 0 true 5");
            Spiel.eingabe("tick 3");
            assertTrue(sp.level().getBlockState(p).isAir(), sp.level().getBlockState(p).toString());
        } finally {
            Spiel.eingabe("tick 5");
            sp.setItemInHand(InteractionHand.MAIN_HAND, vorher);
            sp.setPos(0.5, 64, 0.5);
            mc.player.setPos(0.5, 64, 0.5);
        }
    }

    /** F9: die simulierte linke Hand fasst einen Zombie an, der Server haelt ihn. */
    @Test
    void simulierteHandFasstZombieAn() {
        ServerPlayer sp = Spiel.starter().spieler();
        Minecraft mc = Minecraft.getInstance();
        Zombie z = EntityType.ZOMBIE.create(sp.level(), EntitySpawnReason.COMMAND);
        z.setPos(10650.5, 64, 1.5);
        sp.level().addFreshEntity(z);
        // Der Wirt meldet das Wesen dem Klienten (gleiche Id).
        Zombie kz = EntityType.ZOMBIE.create(mc.level, EntitySpawnReason.COMMAND);
        kz.setId(z.getId());
        kz.setPos(z.position());
        mc.level.addFreshEntity(kz);
        sp.setPos(10650.5, 64, 0.5);
        mc.player.setPos(10650.5, 64, 0.5);
        try {
            Spiel.eingabe("/b7physik vrsim 1 10650.5 64.9 1.3 0 0 0 true 5");
            Spiel.eingabe("tick 3");
            assertTrue(Spiel.eingabe("/b7physik anfassen").contains("halten=1"));
        } finally {
            Spiel.eingabe("tick 5");
            z.discard();
            kz.discard();
            sp.setPos(0.5, 64, 0.5);
            mc.player.setPos(0.5, 64, 0.5);
        }
    }

    /** F10: der rechte VR-Abzug auf ein anvisiertes Wesen schlaegt zu; der Server zieht Leben ab. */
    @Test
    void vrAbzugSchlaegtAnvisiertesWesen() {
        ServerPlayer sp = Spiel.starter().spieler();
        Minecraft mc = Minecraft.getInstance();
        Zombie z = EntityType.ZOMBIE.create(sp.level(), EntitySpawnReason.COMMAND);
        z.setPos(10680.5, 64, 2);
        sp.level().addFreshEntity(z);
        Zombie kz = EntityType.ZOMBIE.create(mc.level, EntitySpawnReason.COMMAND);
        kz.setId(z.getId());
        kz.setPos(z.position());
        mc.level.addFreshEntity(kz);
        sp.setPos(10680.5, 64, 0.5);
        mc.player.setPos(10680.5, 64, 0.5);
        // Vivecraft meldet eine VR-Sitzung; der Wirt: der Abzug ist gedrueckt, das Fadenkreuz liegt auf dem Zombie.
        Spiel.eingabe("/b7fremd vr an");
        mc.hitResult = new EntityHitResult(kz, kz.position().add(0, 1, 0));
        try {
            // Nach dem Wechsel in die Sitzung zaehlt ein Knopf erst nach einmal Loslassen.
            Spiel.eingabe("tick 1");
            VrTasten.VR_TRIGGER_RECHTS.setDown(true);
            float leben = z.getHealth();
            Spiel.eingabe("tick 2");
            assertTrue(z.getHealth() < leben, z.getHealth() + " / " + leben);
        } finally {
            VrTasten.VR_TRIGGER_RECHTS.setDown(false);
            Spiel.eingabe("tick 1");
            Spiel.eingabe("/b7fremd vr aus");
            mc.hitResult = null;
            z.discard();
            kz.discard();
            sp.setPos(0.5, 64, 0.5);
            mc.player.setPos(0.5, 64, 0.5);
        }
    }

    /** F17: auf dem Ladebildschirm waehlt Y am Controller den Prolog. */
    @Test
    void ladewahlPerController() throws Exception {
        Spiel.starter();
        Minecraft mc = Minecraft.getInstance();
        Screen laden = new LevelLoadingScreen();
        Field wahl = Class.forName("de.calsator.leistung.client.Prolog").getDeclaredField("gewaehlt");
        wahl.setAccessible(true);
        mc.gui.setScreen(laden);
        try {
            // Der Wirt zeichnet den Ladebildschirm zweimal, beim zweiten Mal ist Y gedrueckt.
            NeoForge.EVENT_BUS.post(new ScreenEvent.Render.Post(laden, new GuiGraphicsExtractor(320, 240), 0, 0, 0));
            VrTasten.VR_Y.setDown(true);
            NeoForge.EVENT_BUS.post(new ScreenEvent.Render.Post(laden, new GuiGraphicsExtractor(320, 240), 0, 0, 0));
            assertEquals(Boolean.TRUE, wahl.get(null));
        } finally {
            VrTasten.VR_Y.setDown(false);
            mc.gui.setScreen(null);
        }
    }

    /** F17: das Paket mit den Controller-Grundwerten haengt am Repositorium; die Vivecraft-Config wird einmal umgestellt. */
    @Test
    void vrGrundwertePaketUndMigration(@TempDir Path konfig) throws Exception {
        Spiel.starter();
        // Der Klient baut beim Start sein Repositorium; der Shim haengt die Quellen der Mods an.
        var ids = Minecraft.getInstance().getResourcePackRepository().getAvailableIds();
        assertTrue(ids.contains("mod/b7_physik:resourcepacks/block7_vr_defaults"), ids.toString());
        // Jeder Controller-Typ findet seine Belegung (auch fuer Linkshaender) im Paket, wie die Diagnose sie liest.
        for (String typ : List.of("vive_controller", "oculus_touch", "knuckles", "holographic_controller", "vive_cosmos_controller"))
            for (boolean links : new boolean[] {false, true}) {
                String datei = ControllerDefaultAssets.forType(typ, links).substring("assets/vivecraft/".length());
                var res = Minecraft.getInstance().getResourceManager().getResource(Identifier.fromNamespaceAndPath("vivecraft", datei));
                assertTrue(res.isPresent() && res.get().sourcePackId().contains("block7_vr_defaults"), datei);
            }
        // Ohne Vivecraft-Config: naechstes Mal; dann einmal setzen, mit Sicherung; danach erledigt.
        assertEquals(VivecraftConfigMigration.Status.NO_CONFIG, VivecraftConfigMigration.migrate(konfig).status());
        Path datei = konfig.resolve("vivecraft-client-config.json");
        Files.writeString(datei, "{\"seated\":true,\"vrTouchHotbar\":true,\"worldScale\":1.5}");
        assertEquals(VivecraftConfigMigration.Status.APPLIED, VivecraftConfigMigration.migrate(konfig).status());
        assertTrue(VivecraftConfigMigrationV2.migrate(konfig).successful());
        String neu = Files.readString(datei).replaceAll("\\s", "");
        assertTrue(neu.contains("\"seated\":false") && neu.contains("\"worldScale\":1.5") && neu.contains("\"vrHudLockMode\":\"WRIST\""), neu);
        assertTrue(Files.readString(konfig.resolve("vivecraft-client-config.json.b7-backup")).contains("\"seated\":true"));
        Files.writeString(datei, "{\"seated\":true}");
        assertEquals(VivecraftConfigMigration.Status.ALREADY_DONE, VivecraftConfigMigration.migrate(konfig).status());
        Files.writeString(konfig.resolve("b7_physik-vivecraft.properties"), "");
        Files.writeString(datei, "[kaputt");
        assertEquals(VivecraftConfigMigration.Status.FAILED, VivecraftConfigMigration.migrate(konfig).status());
    }
}

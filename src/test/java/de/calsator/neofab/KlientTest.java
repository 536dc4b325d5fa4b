package de.calsator.neofab;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.calsator.neofab.probe.ProbeKlient;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.item.v1.ItemTooltipCallback;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.client.MouseHandler;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.condition.EnabledIfSystemProperty;

/** N16: der Klient im selben Prozess (eigene Surefire-Ausfuehrung mit -Dfabric.side=client). */
@EnabledIfSystemProperty(named = "fabric.side", matches = "client")
class KlientTest {

    @Test
    void klientBefehlLaeuftVonDerKonsole() {
        assertTrue(Spiel.eingabe("/probeklient sag hallo welt").contains("[Chat] Klient sagt hallo welt"));
    }

    @Test
    void klientBetrittDieWeltUndTaktetMitDemServer() {
        Spiel.starter();
        assertTrue(ProbeKlient.SPUR.containsAll(List.of("login Spieler", "klientwelt Spieler")));
        int ab = ProbeKlient.SPUR.size();
        Spiel.eingabe("tick 1");
        assertEquals(List.of("takt vor", "welt vor", "welt nach", "takt nach"), seit(ab));
    }

    @Test
    void befehlsbaumDerModParstHinterDemLiteral() {
        // Fehler im Baum der Mod kommen als Fehler; ein unbekanntes erstes Wort geht an den Server.
        assertTrue(Spiel.eingabe("probeklient falsch").contains("[Fehler]"));
        assertTrue(Spiel.eingabe("probe").contains("Probe erreicht"));
    }

    @Test
    void tasteErreichtFabric() {
        Spiel.starter();
        assertTrue(KeyMappingHelper.registered().contains(ProbeKlient.TASTE));
    }

    @Test
    void guiEbenenInReihenfolgeUndAbgebrochenesPreUeberspringt() {
        Spiel.starter();
        int ab = ProbeKlient.SPUR.size();
        // Ein HUD-Bild, wie die GUI des Klienten es zeichnet.
        HudElementRegistry.zeichnen(new GuiGraphicsExtractor(320, 240), Minecraft.getInstance().getDeltaTracker());
        assertEquals(List.of("gui vor", "vor unten", "unten", "nach unten", "vor hotbar", "nach hotbar",
                "vor ueber_hotbar", "vor oben", "oben", "nach oben", "gui nach"), seit(ab));
    }

    @Test
    void tooltipBekommtZeileMitDemKlientSpieler() {
        Spiel.starter();
        List<Component> zeilen = new ArrayList<>();
        ItemTooltipCallback.EVENT.invoker().getTooltip(new ItemStack(Items.STICK), Item.TooltipContext.EMPTY, TooltipFlag.NORMAL, zeilen);
        assertEquals("Probe-Zeile von Spieler", zeilen.get(0).getString());
    }

    @Test
    void maustasteVorUndNachNurImSpielfensterUndNichtAbgebrochen() throws Exception {
        Spiel.starter();
        Method taste = MouseHandler.class.getDeclaredMethod("onButton", long.class, MouseButtonInfo.class, int.class);
        taste.setAccessible(true);
        MouseHandler maus = Minecraft.getInstance().mouseHandler;
        long fenster = Minecraft.getInstance().getWindow().handle();
        int ab = ProbeKlient.SPUR.size();
        taste.invoke(maus, fenster, new MouseButtonInfo(), 1);
        taste.invoke(maus, fenster + 1, new MouseButtonInfo(), 1);
        ProbeKlient.mausAbbrechen = true;
        try {
            taste.invoke(maus, fenster, new MouseButtonInfo(), 1);
        } finally {
            ProbeKlient.mausAbbrechen = false;
        }
        assertEquals(List.of("maus vor", "maus nach", "maus vor"), seit(ab));
    }

    private static List<String> seit(int ab) {
        return ProbeKlient.SPUR.subList(ab, ProbeKlient.SPUR.size());
    }
}

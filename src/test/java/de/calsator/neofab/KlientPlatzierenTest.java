package de.calsator.neofab;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.calsator.neofab.probe.ProbePlatz;
import de.calsator.platzieren.core.Rules;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.condition.EnabledIfSystemProperty;

/** platzieren auf dem Klienten (P6, P7, Abgleich von P2); Stellen bei x 6100–6199. */
@EnabledIfSystemProperty(named = "fabric.side", matches = "client")
class KlientPlatzierenTest {

    /** P7 */
    @Test
    void regelnDesServersKommenBeimLogin() {
        Spiel.starter();
        assertNotNull(Rules.remote());
        assertEquals(Rules.server(), Rules.remote());
    }

    /** P6, mit dem Abgleich der Drehung (P2): der Spieler blickt auf den Block, der Rechtsklick geht durch den Klienten. */
    @Test
    void roteVorschauSperrtDenRechtsklickNachDrehungFrei() {
        Spiel.starter();
        Minecraft mc = Minecraft.getInstance();
        Spiel.eingabe("setblock 6100 63 0 minecraft:stone");
        Spiel.eingabe("setblock 6101 64 0 minecraft:stone");
        ServerPlayer spieler = Spiel.starter().spieler();
        ItemStack serverHand = spieler.getMainHandItem();
        spieler.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ProbePlatz.SEITE.get().asItem(), 5));
        // Noerdlich davor, nach Sueden auf die Oberseite von 6100 63 0 blickend.
        spieler.setPos(6100.5, 64, -1.5);
        mc.player.setPos(6100.5, 64, -1.5);
        mc.player.setXRot(37.4F);
        try {
            Spiel.eingabe("tick 2");
            String klick = Spiel.eingabe("use 6100 63 0");
            assertTrue(klick.contains("[Klient] use 6100, 63, 0 UP: FAIL") && klick.contains("[Klient-Aktionsleiste]"), klick);
            // Die Drehung vom Server erreicht den Klienten; gedreht ragt das Modell nach Sueden ins Freie.
            Spiel.eingabe("/b7platzieren drehen 1");
            Spiel.eingabe("tick 1");
            assertTrue(Spiel.eingabe("use 6100 63 0").contains("UP: SUCCESS"));
            assertTrue(Spiel.eingabe("block 6100 64 0").contains("platz_seite"));
        } finally {
            Spiel.eingabe("/b7platzieren drehen 0");
            Spiel.eingabe("setblock 6100 64 0 minecraft:air");
            spieler.setItemInHand(InteractionHand.MAIN_HAND, serverHand);
            spieler.setPos(0.5, 64, 0.5);
            mc.player.setPos(0.5, 64, 0.5);
            mc.player.setXRot(0);
            Spiel.eingabe("tick 1");
        }
    }
}

/*
 * Exercises the physik features that players and other mods reach. These are handbook delivery
 * (tracked by a flag in the player's persistent data), the /b7physik and /block7 commands, the
 * PickUp event, PartStateApi and InteractPriorityApi claims. All tests share one player and world.
 * Claims are unregistered in finally, and the player is moved back to 0.5, 64, 0.5 after being
 * relocated.
 */
package de.calsator.neofab;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.calsator.neofab.neoforge.common.NeoForge;
import de.calsator.physik.api.InteractPriorityApi;
import de.calsator.physik.api.PartStateApi;
import de.calsator.physik.api.PhysikEvents;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** physik: Handbuch, Schnittstellen fuer andere Mods, /b7physik; Stellen bei x 10500–10999. */
class PhysikApiTest {

    private static ServerPlayer spieler() { return Spiel.starter().spieler(); }

    /**
     * Counts the slots that hold a written book; the stack sizes are not added up.
     */
    private static int buecher() {
        Inventory inv = spieler().getInventory();
        int n = 0;
        for (int i = 0; i < inv.getContainerSize(); i++) if (inv.getItem(i).is(Items.WRITTEN_BOOK)) n++;
        return n;
    }

    /** Die Handbuecher kommen einmal beim Betreten und per /block7 buch erneut, nach dem Wiederbeleben nicht noch einmal. */
    @Test
    void buecherKommenEinmalUndPerBefehlErneut() {
        // Removing the flag makes the player count as never having received the books.
        Bruecke.persistentData(spieler()).remove("b7_physik.buecher_v2");
        int vorher = buecher();
        // Geprueft wird ab Alter 200 alle 40 Takte.
        Spiel.eingabe("tick " + Math.max(40, 240 - spieler().tickCount));
        // One delivery adds two books.
        assertEquals(vorher + 2, buecher());
        assertTrue(Bruecke.persistentData(spieler()).getBooleanOr("b7_physik.buecher_v2", false));
        Spiel.eingabe("tick 80");
        assertEquals(vorher + 2, buecher());
        Spiel.eingabe("/block7 book");
        // Both "book" and "buch" hand the books out again, each adding two more.
        assertEquals(vorher + 4, buecher());
        Spiel.eingabe("/block7 buch");
        assertEquals(vorher + 6, buecher());
        // Nach dem Wiederbeleben kommen sie nicht noch einmal.
        Spiel.wiederbeleben();
        Spiel.eingabe("tick 240");
        // The flag survives respawning, so 240 more ticks add nothing.
        assertEquals(vorher + 6, buecher());
    }

    /** Nach dem Neustart kommen die Handbuecher nicht noch einmal; das Inventar ist noch da. */
    @Test
    void handbuecherKommenNachNeustartNichtNochEinmal() {
        // Same sizing as above, so the first delivery has surely happened and the flag is set
        // before the restart.
        Spiel.eingabe("tick " + Math.max(40, 240 - spieler().tickCount));
        assertTrue(Bruecke.persistentData(spieler()).getBooleanOr("b7_physik.buecher_v2", false));
        // Der Stock unterscheidet das gespeicherte Inventar von dem eines ersten Betretens.
        Spiel.eingabe("give minecraft:stick");
        // Captured after the stick is added, so the comparison can tell the saved inventory from a
        // freshly filled one.
        String vorher = buecherUndStock();
        Spiel.neustart();
        Spiel.eingabe("tick 240");
        // Identical lines after the restart mean no books were added and the saved inventory came
        // back.
        assertEquals(vorher, buecherUndStock());
    }

    /** Die Inventarzeilen mit einem Handbuch (butcher), Buch (physik) oder Stock. */
    private static String buecherUndStock() {
        // The list is compared as one string, so the number and order of the matching lines must
        // both stay the same.
        return Spiel.eingabe("inv").lines().filter(z -> z.contains("handbook") || z.contains("written_book") || z.contains("stick")).toList().toString();
    }

    /** /b7physik stats zaehlt, /b7physik place stellt einen Block. */
    @Test
    void befehleStellenUndZaehlen() {
        assertTrue(Spiel.eingabe("/b7physik stats").contains("B7PHYSIK stats grabs="));
        assertTrue(Spiel.eingabe("/b7physik place 10500 64 0 b7_butcher:oak_butcher_table side 4 0").contains("place true"));
        // The placed block is checked only for not being air.
        assertFalse(Spiel.eingabe("block 10500 64 0").contains("air"));
    }

    /** Aufheben geht als Ereignis hinaus; Ansprueche und Teil-Zustaende anderer Mods. */
    @Test
    void schnittstellenErreichenAndereMods() {
        BlockPos p = new BlockPos(10510, 64, 0);
        Spiel.eingabe("setblock 10510 64 0 b7_butcher:metal_tray");
        // The listener cancels only pickups at p, so pickups at other positions are unaffected by
        // it.
        NeoForge.EVENT_BUS.addListener(PhysikEvents.PickUp.class, e -> { if (e.pos().equals(p)) e.setCanceled(true); });
        // Standing next to the tray means the cancelled event, not the distance, is what stops the
        // grab.
        spieler().setPos(10510.5, 65, 1.5);
        try {
            assertTrue(Spiel.eingabe("/b7physik grabtest 10510 64 0").contains("grab CANCELED"));
        } finally {
            spieler().setPos(0.5, 64, 0.5);
        }
        // behelf meldet seinen Namensraum beim Start an: ohne Fallblock stehen alle vier Beine.
        assertEquals("4", PartStateApi.get(spieler().level(), p, Blocks.OAK_PLANKS.defaultBlockState(), "b7_behelf:beine"));
        // A claim that throws is registered alongside one that matches only x 10520. The true
        // result there shows that the exception does not keep the other claim from answering.
        InteractPriorityApi.Claim kaputt = (pl, l, h, r) -> { throw new IllegalStateException(); };
        InteractPriorityApi.Claim meins = (pl, l, h, r) -> r != null && r.x == 10520;
        InteractPriorityApi.register(kaputt);
        InteractPriorityApi.register(meins);
        try {
            assertTrue(InteractPriorityApi.claimed(spieler(), spieler().level(), null, new Vec3(10520, 64, 0)));
            // At x 10521 no claim matches, and the throwing claim does not count as one.
            assertFalse(InteractPriorityApi.claimed(spieler(), spieler().level(), null, new Vec3(10521, 64, 0)));
        } finally {
            InteractPriorityApi.unregister(kaputt);
            InteractPriorityApi.unregister(meins);
        }
    }
}

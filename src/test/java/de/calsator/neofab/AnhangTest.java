/*
 * Drives attachment reads and writes through the IAttachmentHolder view of a block entity, a
 * chunk, the level and the player in the shared game from Spiel. It checks three things: values
 * set on each holder come back after Spiel.neustart(), setData and removeData return the previous
 * value, and Anhaenge.klientWert shows a value only when its type lets it reach the connected
 * client. The fields hold the player and level of the running game. Anything read after a restart
 * is therefore fetched again from the new server rather than through these fields.
 */
package de.calsator.neofab;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.calsator.neofab.neoforge.attachment.IAttachmentHolder;
import de.calsator.neofab.probe.ProbeAnhang;

import java.util.List;

import net.fabricmc.fabric.impl.attachment.Anhaenge;
import net.fabricmc.fabric.impl.networking.Leitung;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

/** Anhaenge an Wesen, Chunks, Welten und Block-Entities: lesen, setzen, entfernen, speichern, abgleichen. */
class AnhangTest {

    private final ServerPlayer spieler = Spiel.starter().spieler();
    private final ServerLevel welt = (ServerLevel) spieler.level();

    @Test
    void anhaengeUeberstehenDenNeustartUndWerdenMitNeuemHalterGelesen() {
        Spiel.eingabe("setblock 3000 64 0 b7_probe:fass");
        BlockPos pos = new BlockPos(3000, 64, 0);
        IAttachmentHolder fass = (IAttachmentHolder) welt.getBlockEntity(pos);
        // A fresh barrel reads 0 for ZAHL before anything is set, so getData yields a default
        // rather than null here.
        assertEquals((Integer) 0, fass.getData(ProbeAnhang.ZAHL));
        fass.setData(ProbeAnhang.ZAHL, 7);
        fass.setData(ProbeAnhang.HALTER, "hallo");
        assertTrue(Spiel.eingabe("block 3000 64 0").contains("b7_probe:zahl"));
        ((IAttachmentHolder) welt).setData(ProbeAnhang.ZAHL, 8);
        ((IAttachmentHolder) welt.getChunkAt(pos)).setData(ProbeAnhang.ZAHL, 9);
        ((IAttachmentHolder) spieler).setData(ProbeAnhang.HALTER, "kaputt");

        // After the restart the old level and its holders belong to the stopped server, so every
        // check below goes through the new overworld.
        ServerLevel neu = Spiel.neustart().server().overworld();
        IAttachmentHolder geladen = (IAttachmentHolder) neu.getBlockEntity(pos);
        assertEquals((Integer) 7, geladen.getData(ProbeAnhang.ZAHL));
        // The stored "hallo" is expected back with "@Fass" appended, so on this holder the loaded
        // value differs from the one that was set.
        assertEquals("hallo@Fass", geladen.getData(ProbeAnhang.HALTER));
        // removeData both checks the reloaded world value, returning 8, and clears it again.
        assertEquals((Integer) 8, ((IAttachmentHolder) neu).removeData(ProbeAnhang.ZAHL));
        assertEquals((Integer) 9, ((IAttachmentHolder) neu.getChunkAt(pos)).getData(ProbeAnhang.ZAHL));
        // Ein unlesbarer gespeicherter Anhang wird beim Laden entfernt.
        assertFalse(((IAttachmentHolder) Spiel.starter().spieler()).hasData(ProbeAnhang.HALTER));
    }

    @Test
    void setzenUndEntfernenLiefernDenAltenWertAnJedemHalter() {
        // Chunk 190, 0 covers block x 3040 to 3055, apart from the barrel at x 3000.
        for (Object o : List.of(spieler, welt, welt.getChunk(190, 0))) {
            IAttachmentHolder h = (IAttachmentHolder) o;
            // Clears any value left by an earlier run so that the first setData must return null.
            h.removeData(ProbeAnhang.GEHEIM);
            assertNull(h.setData(ProbeAnhang.GEHEIM, 3));
            assertEquals((Integer) 3, h.setData(ProbeAnhang.GEHEIM, 4));
            assertEquals((Integer) 4, h.removeData(ProbeAnhang.GEHEIM));
            assertFalse(h.hasData(ProbeAnhang.GEHEIM));
        }
    }

    @Test
    void abgleichErreichtDenKlientenNurWoDasPraedikatEsZulaesst() {
        IAttachmentHolder h = (IAttachmentHolder) welt;
        Leitung.verbinden(spieler, null);
        try {
            h.setData(ProbeAnhang.ZAHL, 5);
            h.setData(ProbeAnhang.GEHEIM, 6);
            assertEquals(5, Anhaenge.klientWert(welt, ProbeAnhang.ZAHL.get().fabric()));
            // GEHEIM was set on the server just before, so null here means its value was held back
            // from the client, not that it is absent.
            assertNull(Anhaenge.klientWert(welt, ProbeAnhang.GEHEIM.get().fabric()));
            h.removeData(ProbeAnhang.ZAHL);
            assertNull(Anhaenge.klientWert(welt, ProbeAnhang.ZAHL.get().fabric()));
        } finally {
            // Running in finally ends the connection even after a failed assertion, and GEHEIM is
            // removed so later tests start without it.
            Leitung.trennen();
            h.removeData(ProbeAnhang.GEHEIM);
        }
    }
}

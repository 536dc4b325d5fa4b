/*
 * Tests that placing the wrack trigger on any cell of a tagged multi-cell machine clears all of
 * its cells, that a loot reset over the area restores them (even after a restart), and that the
 * grip packet opens a container only from close by. Helpers place blocks through console commands
 * with Spiel.eingabe and read states back from the player's level. Each test works in its own x/z
 * area. Restoration is checked by comparing state lists captured before the trigger. Static
 * counters on WrackReset and Griff are read before and after a call to see how the call was
 * handled.
 */
package de.calsator.neofab;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dtc.immersiveloot.FurnitureService;

import de.calsator.deko.machine.MachineBlock;
import de.calsator.fremd.Fremd;
import de.calsator.neofab.neoforge.client.network.ClientPacketDistributor;
import de.calsator.wracks.Griff;
import de.calsator.wracks.compat.WrackReset;
import de.calsator.wracks.net.WracksNet;
import de.sevendaystocraft.settlements.runtime.mission.MissionLootReset;

import java.util.List;

import net.fabricmc.fabric.impl.networking.Leitung;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** Wracks zerlegen, nach dem Beute-Reset zurueckholen, per Griff oeffnen (x 7000-7999). */
class WracksTest {

    /**
     * Looked up on every call rather than cached, so the helpers always use the level the player
     * is in at that moment, including after Spiel.neustart.
     */
    private static ServerLevel welt() { return Spiel.starter().spieler().level(); }

    /** Setzt den Container (3x3x2) mit dem Anker an a und gibt seine Zellen in Reihenfolge. */
    private static List<BlockPos> container(BlockPos a) {
        Spiel.eingabe("setblock " + a.getX() + " " + a.getY() + " " + a.getZ() + " b7_deko:container20_rost");
        // The cell list depends on the facing the anchor actually received, so it is read back
        // from the placed state. Index 0 is the anchor, as the grip tests show.
        return Fremd.CONTAINER.cells(a, welt().getBlockState(a).getValue(MachineBlock.FACING));
    }

    private static void weg(BlockPos p) {
        // Placing the trigger by command is the whole action; the tests expect this placement
        // alone to dismantle the machine it lands on.
        Spiel.eingabe("setblock " + p.getX() + " " + p.getY() + " " + p.getZ() + " b7_wracks:wrack_weg");
    }

    private static List<BlockState> zustaende(List<BlockPos> zellen) {
        // A snapshot in cell order; two equal snapshots mean every cell got back the same state,
        // facing included.
        return zellen.stream().map(welt()::getBlockState).toList();
    }

    private static boolean leer(List<BlockPos> zellen) {
        // Also true for an empty list, because allMatch on an empty stream succeeds.
        return zellen.stream().allMatch(p -> welt().getBlockState(p).isAir());
    }

    @Test
    void wrackWegZerlegtAlleZellenDerMaschine() {
        List<BlockPos> zellen = container(new BlockPos(7000, 64, 7000));
        // 3 x 3 x 2 cells gives 18.
        assertEquals(18, zellen.size());
        assertTrue(zellen.stream().allMatch(p -> welt().getBlockState(p).is(Fremd.CONTAINER)));
        // Ausloeser auf einer Zelle hinten oben, nicht auf dem Anker
        weg(zellen.get(17));
        assertTrue(leer(zellen));
    }

    @Test
    void zerlegtNurGetaggteMaschineMitDemselbenAnker() {
        // Kein Wrack: der Ausloeser verschwindet, der Nachbar bleibt.
        welt().setBlockAndUpdate(new BlockPos(7020, 64, 7020), Blocks.STONE.defaultBlockState());
        welt().setBlockAndUpdate(new BlockPos(7021, 64, 7020), Blocks.STONE.defaultBlockState());
        weg(new BlockPos(7020, 64, 7020));
        assertTrue(welt().getBlockState(new BlockPos(7020, 64, 7020)).isAir());
        assertTrue(welt().getBlockState(new BlockPos(7021, 64, 7020)).is(Blocks.STONE));
        // Maschine ausserhalb des Tags: nur die getroffene Zelle wird ersetzt.
        Spiel.eingabe("setblock 7025 64 7020 b7_deko:generator");
        weg(new BlockPos(7025, 64, 7020));
        // The generator is outside the tag, so only the hit cell at y 64 changes and the cell
        // above it still holds the generator.
        assertTrue(welt().getBlockState(new BlockPos(7025, 65, 7020)).is(Fremd.GENERATOR));
        // Im Baukoerper des Containers a: ein fremder Block und eine Spalte Zellen des Containers b.
        BlockPos fremd = new BlockPos(7029, 64, 7031);
        welt().setBlockAndUpdate(fremd, Blocks.STONE.defaultBlockState());
        // b is placed before a and two blocks east of a's anchor, so its snapshot is taken before
        // a exists.
        List<BlockPos> b = container(new BlockPos(7032, 64, 7030));
        List<BlockState> vorher = zustaende(b);
        List<BlockPos> a = container(new BlockPos(7030, 64, 7030));
        weg(new BlockPos(7030, 64, 7030));
        // Only a's cells below x 7031 are checked, because from there on its footprint overlaps b.
        // The stone at fremd is also left out.
        assertTrue(a.stream().filter(p -> p.getX() < 7031 && !p.equals(fremd)).allMatch(p -> welt().getBlockState(p).isAir()));
        assertTrue(welt().getBlockState(fremd).is(Blocks.STONE));
        // Because the snapshot predates a, this shows that neither placing a nor dismantling it
        // touched b's cells.
        assertEquals(vorher, zustaende(b));
    }

    @Test
    void wrackKommtNachDemBeuteResetZurueck() {
        List<BlockPos> zellen = container(new BlockPos(7100, 64, 7100));
        List<BlockState> vorher = zustaende(zellen);
        weg(zellen.get(0));
        assertTrue(leer(zellen));
        // The bounds 7090 to 7110 on x and z enclose every cell of the container at 7100; the
        // reply must report one area.
        assertTrue(Spiel.eingabe("/b7fremd lootreset 7090 7090 7110 7110").contains("B7FREMD lootreset gebiete=1"));
        assertEquals(vorher, zustaende(zellen));
    }

    /** Zurueckholen ueber einen Neustart: die Schnappschuesse liegen in den gespeicherten Daten von b7-settlements. */
    @Test
    void wrackKommtAuchNachDemNeustartZurueck() {
        List<BlockPos> zellen = container(new BlockPos(7300, 64, 7300));
        List<BlockState> vorher = zustaende(zellen);
        // The trigger hits the anchor this time, not an outer cell.
        weg(zellen.get(0));
        Spiel.neustart();
        // The restart must not bring the cells back by itself; only the reset below does.
        assertTrue(leer(zellen));
        Spiel.eingabe("/b7fremd lootreset 7290 7290 7310 7310");
        assertEquals(vorher, zustaende(zellen));
    }

    @Test
    void rueckkehrNurAufFreieZellenOhneLebendeWesen() {
        List<BlockPos> zellen = container(new BlockPos(7200, 64, 7200));
        List<BlockState> vorher = zustaende(zellen);
        weg(zellen.get(0));
        // The same reset area is used for all three attempts below.
        String reset = "/b7fremd lootreset 7190 7190 7210 7210";
        // Belegte Zelle: nichts kommt zurueck, auch keine halbe Maschine.
        welt().setBlockAndUpdate(zellen.get(5), Blocks.STONE.defaultBlockState());
        // A rise in WrackReset.verschoben shows the reset reached the wrack but did not restore
        // it.
        int verschoben = WrackReset.verschoben;
        Spiel.eingabe(reset);
        assertTrue(WrackReset.verschoben > verschoben);
        // With the stone gone, all cells must still be empty, which proves no partial machine was
        // placed.
        welt().removeBlock(zellen.get(5), false);
        assertTrue(leer(zellen));
        // Ein lebendes Wesen in einer Zelle haelt die Rueckkehr auf, ein liegendes Item nicht.
        Spiel.eingabe("summon minecraft:zombie 7200.5 65 7201.5");
        verschoben = WrackReset.verschoben;
        Spiel.eingabe(reset);
        assertTrue(WrackReset.verschoben > verschoben);
        assertTrue(leer(zellen));
        // Everything within three blocks of the anchor is discarded, so only the item below
        // remains.
        List<Entity> wesen = welt().getEntities(null, new AABB(zellen.get(0)).inflate(3), e -> true);
        wesen.forEach(Entity::discard);
        Spiel.eingabe("summon minecraft:item 7200.5 65 7201.5");
        try {
            // Nur der Listener nach dem Reset: zurueck kommt, was eine Zelle in den Grenzen (x/z, inklusive) hat.
            nachReset(7202, 7190, 7210, 7210);
            assertTrue(leer(zellen));
            // A single x/z column with y fixed at 0 restores cells at y 64 and 65, so the listener
            // ignores the y bounds. The item at the same spot does not block it.
            nachReset(7201, 7201, 7201, 7201);
            assertEquals(vorher, zustaende(zellen));
        } finally {
            // Runs even when an assertion fails, so the item does not remain for later checks.
            welt().getEntities(null, new AABB(zellen.get(0)).inflate(3), e -> true).forEach(Entity::discard);
        }
        // Mit -Db7.wracks.reset=false wird nichts gespeichert: das Wrack bleibt weg.
        System.setProperty("b7.wracks.reset", "false");
        try {
            // The trigger is set while the property is false, so no snapshot is taken.
            weg(zellen.get(0));
        } finally {
            // Cleared in finally so later tests see the default again.
            System.clearProperty("b7.wracks.reset");
        }
        Spiel.eingabe(reset);
        assertTrue(leer(zellen));
    }

    private static void nachReset(int minX, int minZ, int maxX, int maxZ) {
        // Calls every registered listener directly with a report whose y range is 0 to 0 and whose
        // count is 0, skipping the command's own work. Only the listeners' handling of the x/z
        // bounds is tested.
        MissionLootReset.Report r = new MissionLootReset.Report(new MissionLootReset.Bounds(minX, 0, minZ, maxX, 0, maxZ), 0);
        MissionLootReset.LISTENERS.forEach(l -> l.afterLootReset(welt(), r));
    }

    @Test
    void griffOeffnetVonNahemNichtVonWeitem() {
        ServerPlayer spieler = Spiel.starter().spieler();
        Vec3 alt = spieler.position();
        List<BlockPos> zellen = container(new BlockPos(7300, 64, 7300));
        // Cleared so the size check below counts only openings from this test.
        FurnitureService.GEOEFFNET.clear();
        Leitung.verbinden(spieler, null);
        try {
            // About ten blocks from the anchor at z 7300: too far, so nothing is opened.
            spieler.setPos(7300.5, 64, 7290.5);
            ClientPacketDistributor.sendToServer(new WracksNet.Aufziehen(zellen.get(4)));
            assertEquals(List.of(), FurnitureService.GEOEFFNET);
            // About 2.5 blocks away, within reach. The packet targets cell 4, not the anchor.
            spieler.setPos(7300.5, 64, 7297.5);
            ClientPacketDistributor.sendToServer(new WracksNet.Aufziehen(zellen.get(4)));
        } finally {
            // Disconnect and position are restored even when an assertion fails.
            Leitung.trennen();
            spieler.setPos(alt);
        }
        // b7-loot oeffnet am Anker, gleich welche Zelle gegriffen wurde.
        assertEquals(1, FurnitureService.GEOEFFNET.size());
        assertEquals(zellen.get(0), FurnitureService.GEOEFFNET.get(0).pos());
        // The profile id lacks the "_rost" part of the placed block's id.
        assertEquals("b7_deko:container20", FurnitureService.GEOEFFNET.get(0).profile().id());
    }

    @Test
    void griffPrueftSpielerGriffflaecheUndReichweite() {
        ServerPlayer spieler = Spiel.starter().spieler();
        Vec3 alt = spieler.position();
        GameType modus = spieler.gameMode();
        List<BlockPos> zellen = container(new BlockPos(7400, 64, 7400));
        BlockPos ziel = zellen.get(0);  // Mitte (7400.5, 64.5, 7400.5); das Auge liegt 1.62 ueber den Fuessen
        welt().setBlockAndUpdate(new BlockPos(7400, 64, 7397), Blocks.STONE.defaultBlockState());
        try {
            // The eye lands at y 64.5, level with the target's centre, so the distance is purely
            // horizontal: 6.6 is rejected and 6.4 below is accepted.
            spieler.setPos(7400.5, 64.5 - 1.62, 7400.5 - 6.6);
            assertEquals("reichweite", griff(spieler, ziel));
            spieler.setPos(7400.5, 64.5 - 1.62, 7400.5 - 6.4);
            assertEquals("", griff(spieler, ziel));
            // Stone is not a machine, so it has no grip surface.
            assertEquals("kein_griff", griff(spieler, new BlockPos(7400, 64, 7397)));
            spieler.setGameMode(GameType.SPECTATOR);
            // Game mode alone changes the outcome: a spectator at the same accepted position is
            // rejected with "spieler".
            assertEquals("spieler", griff(spieler, ziel));
            spieler.setGameMode(modus);
            // Offener Container (Zustand 1): keine Griffflaeche mehr.
            Fremd.CONTAINER.setMachineState(welt(), zellen.get(0), welt().getBlockState(zellen.get(0)), 1);
            assertEquals("kein_griff", griff(spieler, ziel));
        } finally {
            // Repeated in finally so a failed assertion does not leave the player in spectator
            // mode.
            spieler.setGameMode(modus);
            spieler.setPos(alt);
        }
    }

    /** Griff wie der Empfaenger des Pakets ihn ruft; gibt den Grund der Ablehnung ("" bei Erfolg). */
    private static String griff(ServerPlayer spieler, BlockPos pos) {
        // The sum of both counter differences must be exactly 1, so each call is counted once, as
        // either opened or rejected.
        int auf = Griff.auf, abgelehnt = Griff.abgelehnt;
        Griff.aufziehen(spieler, pos);
        assertEquals(1, Griff.auf - auf + Griff.abgelehnt - abgelehnt);
        // The reason is read from a static field that the call just set; it is "" on success.
        return Griff.letzterGrund;
    }
}

/*
 * Tests mod fluids and transfer containers. The first two tests check the probe fluid's source and
 * flowing forms, its FluidType lookup and how a flow amount maps to a block level. The blood test
 * places a source from a bucket by command, advances ticks across a restart to watch it spread and
 * fall, then scoops it back. The last test nests transactions over an energy handler and a vanilla
 * container and shows that abandoning the outer one also reverts an inner one that committed.
 */
package de.calsator.neofab;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.calsator.butcher.core.ModFluids;
import de.calsator.neofab.neoforge.common.NeoForgeMod;
import de.calsator.neofab.neoforge.fluids.FluidType;
import de.calsator.neofab.neoforge.transfer.energy.SimpleEnergyHandler;
import de.calsator.neofab.neoforge.transfer.item.ItemResource;
import de.calsator.neofab.neoforge.transfer.item.VanillaContainerWrapper;
import de.calsator.neofab.neoforge.transfer.transaction.Transaction;
import de.calsator.neofab.probe.ProbeFluid;

import java.util.Locale;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.material.FluidState;

import org.junit.jupiter.api.Test;

/** Mod-Fluide (FluidType, BaseFlowingFluid) und Transfer-Behaelter unter Transaktionen. */
class FluidTest {

    @Test
    void modFluidImBlockHatSeinenTyp() {
        Spiel.eingabe("setblock 4100 64 0 b7_probe:schleim");
        Level welt = Spiel.starter().spieler().level();
        FluidState zustand = welt.getFluidState(new BlockPos(4100, 64, 0));
        assertSame(ProbeFluid.QUELLE.get(), zustand.getType());
        assertTrue(zustand.isSource());
        assertSame(ProbeFluid.TYP.get(), FluidType.von(zustand));
        // x 4101 holds no fluid at this point, so FluidType.von gives NeoForgeMod's empty type
        // there.
        assertSame(NeoForgeMod.EMPTY_TYPE.value(), FluidType.von(welt.getFluidState(new BlockPos(4101, 64, 0))));
    }

    @Test
    void fliessendeFormUndQuelleGeltenAlsDasselbeFluid() {
        var fliessend = ProbeFluid.FLIESSEND.get();
        assertTrue(fliessend.isSame(ProbeFluid.QUELLE.get()));
        // The flowing form reports AIR as its bucket, so it has no bucket item of its own.
        assertSame(Items.AIR, fliessend.getBucket());
        // Menge 6 (Abnahme 2 je Block) steht im Block als Stand 2.
        var block = ProbeFluid.FLIESSEND.get().getFlowing(6, false).createLegacyBlock();
        assertSame(ProbeFluid.BLOCK.get(), block.getBlock());
        assertEquals(2, block.getValue(LiquidBlock.LEVEL));
    }

    /** Butchers Blut: der Eimer setzt die Quelle, sie fliesst nach den Werten des Fluids, ein leerer Eimer schoepft sie. */
    @Test
    void blutAusDemEimerFliesstNachSeinenWerten() {
        var sp = Spiel.starter().spieler();
        // Position and rotation are saved as a tp command, so the finally block can put the player
        // back for later tests.
        String zurueck = String.format(Locale.ROOT, "tp %s %s %s %s %s", sp.getX(), sp.getY(), sp.getZ(), sp.getYRot(), sp.getXRot());
        ItemStack vorher = sp.getMainHandItem();
        // Eine Steinreihe entlang x: der kuerzeste Weg zu einer Kante fuehrt nach Norden und Sueden.
        for (int x = 4198; x <= 4202; x++) Spiel.eingabe("setblock " + x + " 64 0 minecraft:stone");
        // The blood bucket replaces the main-hand stack saved in vorher; finally restores it.
        sp.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModFluids.BLOOD_BUCKET.get()));
        try {
            // Standing above the middle stone at x 4200 and looking straight down (pitch 90),
            // useitem targets the stone's top and the source lands at y 65.
            Spiel.eingabe("tp 4200.5 66 0.5 0 90");
            Spiel.eingabe("useitem");
            // level=0 marks a source block; the bucket is left empty afterwards.
            assertTrue(Spiel.eingabe("block 4200 65 0").contains("b7_butcher:blood}[level=0]"));
            assertTrue(sp.getMainHandItem().is(Items.BUCKET));
            // Takt 20, Abnahme 2 je Block: erst nach 20 Takten fliesst es, mit Stand 2 zur Seite, dann hinab.
            Spiel.eingabe("tick 19");
            // After 19 of the 20 ticks nothing has spread to z 1 yet.
            assertTrue(Spiel.eingabe("block 4200 65 1").contains("minecraft:air"));
            // Der geplante Fluid-Tick bleibt ueber einen Neustart.
            Spiel.neustart();
            // sp is taken again from the restarted game, so the later hand checks and the finally
            // block act on the current player.
            sp = Spiel.starter().spieler();
            // The aim is set again after the restart so that the later useitem hits the source
            // again.
            Spiel.eingabe("tp 4200.5 66 0.5 0 90");
            // This is the 20th tick: the source spreads to both sides across the row at level 2
            // (amount 6 after a drop of 2).
            Spiel.eingabe("tick 1");
            assertTrue(Spiel.eingabe("block 4200 65 1").contains("blood}[level=2]"));
            assertTrue(Spiel.eingabe("block 4200 65 -1").contains("blood}[level=2]"));
            // x 4201 stays air: along the row the way to an edge is longer than across it.
            assertTrue(Spiel.eingabe("block 4201 65 0").contains("minecraft:air"));
            Spiel.eingabe("tick 20");
            // Another 20 ticks: the level-2 flow at z 1 has no stone below it and falls; a falling
            // fluid block shows level 8.
            assertTrue(Spiel.eingabe("block 4200 64 1").contains("blood}[level=8]"));
            // Still aimed at the source, the empty bucket scoops it, leaving air and a full blood
            // bucket.
            Spiel.eingabe("useitem");
            assertTrue(Spiel.eingabe("block 4200 65 0").contains("minecraft:air"));
            assertTrue(sp.getMainHandItem().is(ModFluids.BLOOD_BUCKET.get()));
        } finally {
            sp.setItemInHand(InteractionHand.MAIN_HAND, vorher);
            Spiel.eingabe(zurueck);
        }
    }

    @Test
    void abgebrocheneTransaktionNimmtAuchUebernommeneInnereZurueck() {
        // As the asserts show, each insert of 70 is cut to 40, so two inserts give 80 of the total
        // 100.
        SimpleEnergyHandler energie = new SimpleEnergyHandler(100, 40);
        SimpleContainer kiste = new SimpleContainer(1);
        var items = VanillaContainerWrapper.of(kiste);
        ItemResource stein = ItemResource.of(new ItemStack(Items.STONE));
        try (Transaction aussen = Transaction.openRoot()) {
            assertEquals(40, energie.insert(70, aussen));
            try (Transaction innen = Transaction.open(aussen)) {
                assertEquals(40, energie.insert(70, innen));
                // 100 stones are offered, but the single slot takes a stack of 64.
                assertEquals(64, items.insert(0, stein, 100, innen));
                // Commit hands the inner changes on to aussen; they still depend on aussen being
                // committed.
                innen.commit();
            }
            // 80 = 40 from the outer transaction plus 40 from the committed inner one.
            assertEquals(80, energie.getAmountAsLong());
            try (Transaction innen = Transaction.open(aussen)) {
                assertEquals(64, items.extract(0, stein, 64, innen));
                // Inside the open transaction the extraction already shows in the container.
                assertTrue(kiste.getItem(0).isEmpty());
            }
            // innen closed without commit, so the 64 stones are back.
            assertEquals(64, kiste.getItem(0).getCount());
        }
        // aussen closes without commit, so both its own 40 and the committed inner 40 are reverted
        // to 0, and the stones from the committed inner transaction disappear as well.
        assertEquals(0, energie.getAmountAsLong());
        assertTrue(kiste.getItem(0).isEmpty());
    }
}

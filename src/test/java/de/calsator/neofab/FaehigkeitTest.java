/*
 * Places probe barrels with setblock and asks Bruecke.capability for block capabilities at their
 * positions and sides. One test inserts stone through the returned item handler inside a committed
 * root transaction, then reads the count straight from the barrel's container. The other checks
 * that the energy capability is the barrel's own energie object, and that a side or a block
 * without a provider gives null.
 */
package de.calsator.neofab;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import de.calsator.neofab.neoforge.transfer.ResourceHandler;
import de.calsator.neofab.neoforge.transfer.item.ItemResource;
import de.calsator.neofab.neoforge.transfer.transaction.Transaction;
import de.calsator.neofab.probe.ProbeFaehigkeit;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;

/** Bei RegisterCapabilitiesEvent angemeldete Block-Faehigkeiten werden am Block-Entity gefunden. */
class FaehigkeitTest {

    /**
     * Taken once per test instance from the running game's player; the setblock commands place
     * their blocks in this same level.
     */
    private final Level welt = Spiel.starter().spieler().level();

    @Test
    @SuppressWarnings("unchecked")
    void faehigkeitLiefertDenBehaelterDesFasses() {
        Spiel.eingabe("setblock 4000 64 0 b7_probe:fass");
        BlockPos pos = new BlockPos(4000, 64, 0);
        var items = (ResourceHandler<ItemResource>) Bruecke.capability(welt, ProbeFaehigkeit.ITEMS, pos, Direction.UP);
        try (Transaction t = Transaction.openRoot()) {
            assertEquals(5, items.insert(0, ItemResource.of(new ItemStack(Items.STONE)), 5, t));
            // Without this commit the insert would be undone when the try block closes the
            // transaction, and the barrel would stay empty.
            t.commit();
        }
        assertEquals(5, ((ProbeFaehigkeit.Fass) welt.getBlockEntity(pos)).inhalt.getItem(0).getCount());
    }

    @Test
    void ohneBlockEntityOderAnbieterGibtEsKeineFaehigkeit() {
        Spiel.eingabe("setblock 4001 64 0 b7_probe:fass");
        Spiel.eingabe("setblock 4002 64 0 b7_probe:probe_block");
        BlockPos pos = new BlockPos(4001, 64, 0);
        assertSame(((ProbeFaehigkeit.Fass) welt.getBlockEntity(pos)).energie,
                Bruecke.capability(welt, ProbeFaehigkeit.ENERGIE, pos, Direction.UP));
        // DOWN has no provider on the barrel.
        assertNull(Bruecke.capability(welt, ProbeFaehigkeit.ENERGIE, pos, Direction.DOWN));
        // pos.east() is x 4002, the probe_block placed above, which has no provider.
        assertNull(Bruecke.capability(welt, ProbeFaehigkeit.ENERGIE, pos.east(), Direction.UP));
    }
}

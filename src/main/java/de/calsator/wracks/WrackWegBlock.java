/*
 * A block that acts once when placed. On the server it looks at the state it replaced; if that was
 * a Maschine carrying the wrack tag, it gathers the machine's cells that still share the same
 * anchor. When b7-settlements is loaded it passes them to WrackReset for storage, then turns them
 * into air and notifies their neighbours. Afterwards the block removes itself, whether or not a
 * wreck was found. The last cell and stored counts stay in static fields.
 */
package de.calsator.wracks;

import de.calsator.wracks.compat.WrackReset;

import java.util.ArrayList;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Unsichtbarer Auslöser: wird er über ein Wrack gesetzt, entfernt er alle Zellen
 * der Maschine, speichert sie für die Rückkehr (mit b7-settlements) und
 * verschwindet selbst.
 */
public final class WrackWegBlock extends Block {
    /** Zellen und gespeicherte Zellen des zuletzt zerlegten Wracks. */
    public static volatile int letzteZellen, letzteGespeichert;

    public WrackWegBlock(BlockBehaviour.Properties props) {
        super(props);
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.INVISIBLE;
    }

    @Override
    protected void onPlace(BlockState state, Level welt, BlockPos pos, BlockState alt, boolean bewegt) {
        super.onPlace(state, welt, pos, alt, bewegt);
        // On the client it returns early, so removal happens on the server only.
        if (!(welt instanceof ServerLevel server)) return;

        // der ersetzte Block entscheidet, ob hier ein Wrack stand
        if (Maschine.ist(alt) && alt.is(B7Wracks.WRACK)) {
            BlockPos anker = Maschine.anker(pos, alt);
            ArrayList<BlockPos> zellen = new ArrayList<>();
            ArrayList<BlockState> zustaende = new ArrayList<>();
            for (BlockPos p : Maschine.zellen(anker, alt)) {
                // The placed cell already holds this block, so the replaced state stands in for
                // it.
                BlockState s = p.equals(pos) ? alt : server.getBlockState(p);
                // A cell counts only if it holds the same block with the same anchor, so a
                // neighbouring machine listed in the cell set is left alone.
                if (s.getBlock() == alt.getBlock() && Maschine.anker(p, s).equals(anker)) {
                    zellen.add(p.immutable()); zustaende.add(s);
                }
            }
            // Storage runs before any cell is cleared, on the collected states.
            int gespeichert = B7Wracks.SETTLEMENTS
                    ? WrackReset.speichern(server, alt, zellen, zustaende) : 0;
            // The own cell is skipped because it holds this block until the end; the flags clear
            // cells without drops, and neighbours are updated in a second pass once all cells are
            // air.
            for (BlockPos p : zellen) if (!p.equals(pos)) {
                server.setBlock(p, Blocks.AIR.defaultBlockState(),
                        Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE | Block.UPDATE_SUPPRESS_DROPS);
            }
            for (BlockPos p : zellen) if (!p.equals(pos)) {
                server.updateNeighborsAt(p, Blocks.AIR);
            }
            letzteZellen = zellen.size(); letzteGespeichert = gespeichert;
            B7Wracks.LOGGER.info("B7WRACKS Wrack {} bei {} zerlegt: {} Zellen entfernt, {} für die Rückkehr gespeichert",
                    Maschine.id(alt), anker.toShortString(), zellen.size(), gespeichert);
        }
        welt.removeBlock(pos, false);
    }
}

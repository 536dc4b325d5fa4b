/*
 * Reacts to player footsteps from the game's step events. A qualifying step first goes through a
 * cheap palette check in moeglich, and then up to twelve cells ahead of the feet are read. The
 * first lower-half shelf that is in a dangerous stand and faces the player receives
 * WackelregalBlock.schritt. init must be called once to register the listener.
 */
package de.calsator.behelf.server;

import de.calsator.behelf.B7Behelf;
import de.calsator.behelf.block.WackelregalBlock;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.level.gameevent.GameEvent;
import de.calsator.neofab.neoforge.common.NeoForge;
import de.calsator.neofab.neoforge.event.VanillaGameEvent;

/**
 * Wackelregale reagieren auf Schritte von Spielern in ihrer Nähe.
 */
public final class Wackeln {

    private Wackeln() {}

    public static void init() {
        NeoForge.EVENT_BUS.addListener(VanillaGameEvent.class, Wackeln::onGameEvent);
    }

    /** Nur Schritte von Spielern, die weder zuschauen, im Kreativmodus sind noch vorsichtig gehen. */
    private static void onGameEvent(VanillaGameEvent e) {
        // Only the STEP event passes. Its registry value is compared with the one from the event.
        if (!e.getVanillaEvent().value().equals(GameEvent.STEP.value())) return;
        if (!(e.getCause() instanceof ServerPlayer spieler)) return;
        if (!(e.getLevel() instanceof ServerLevel level)) return;
        if (spieler.isSpectator() || spieler.isCreative() || spieler.isSteppingCarefully()) return;
        BlockPos fuss = spieler.blockPosition();
        Block regal = B7Behelf.WACKELREGAL.get();
        // Leaves early when no nearby section's palette holds a shelf, so most steps read no block
        // states.
        if (!moeglich(level, fuss, regal)) return;
        // For each horizontal direction, checks the cell one step ahead and its two side
        // neighbours, 12 cells in total in a fixed order.
        for (Direction w : Direction.Plane.HORIZONTAL) {
            BlockPos gangpos = fuss.relative(w);
            for (int q = -1; q <= 1; q++) {
                BlockPos p = q == 0 ? gangpos : gangpos.relative(w.getClockWise(), q);
                BlockState s = level.getBlockState(p);
                if (!s.is(regal)) continue;
                if (s.getValue(WackelregalBlock.HALF) != DoubleBlockHalf.LOWER) continue;
                if (!s.getValue(WackelregalBlock.STAND).gefaehrlich()) continue;
                // The shelf's front must point back at the player, that is, opposite to the
                // direction from the feet to the shelf.
                if (s.getValue(WackelregalBlock.FACING) != w.getOpposite()) continue;
                // Genau ein Regal bekommt den Schritt.
                WackelregalBlock.schritt(level, p, s);
                return;
            }
        }
    }

    /**
     * Kann in einem der Abschnitte um die Füße überhaupt ein Wackelregal stehen?
     */
    private static boolean moeglich(ServerLevel level, BlockPos fuss, Block regal) {
        // Only the section at foot height is checked, in each chunk that x±1 and z±1 touch. Feet
        // at x=15 span chunk columns 0 and 1, so up to four chunks are read.
        int sy = fuss.getY() >> 4;
        for (int cx = (fuss.getX() - 1) >> 4; cx <= (fuss.getX() + 1) >> 4; cx++) {
            for (int cz = (fuss.getZ() - 1) >> 4; cz <= (fuss.getZ() + 1) >> 4; cz++) {
                if (!(level.getChunkSource().getChunkNow(cx, cz) instanceof LevelChunk chunk)) continue;
                int si = chunk.getSectionIndexFromSectionY(sy);
                if (si < 0 || si >= chunk.getSectionsCount()) continue;
                LevelChunkSection sec = chunk.getSection(si);
                // Matches any shelf state in the palette. The stand, half and facing checks happen
                // later in onGameEvent.
                if (!sec.hasOnlyAir() && sec.maybeHas(bs -> bs.is(regal))) return true;
            }
        }
        return false;
    }
}

/*
 * Crank target for roller-type bunker doors. finden turns a clicked door part into its master
 * position. It returns null for anything but a roller door with a block entity, and returns
 * Kurbel.KEINS with a notice while the door moves. fertig checks the master block entity again,
 * clears any jam, toggles the door and reports the result. Static atomic counters shared by all
 * instances track the outcomes.
 */
package de.calsator.behelf.compat;

import de.calsator.behelf.server.Kurbel;
import de.calsator.deko.bunker.BunkerDoorBlock;
import de.calsator.deko.bunker.BunkerDoorBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * Kurbel-Ziel fuer Rolltore ({@code kind().isRoller()}); zaehlt geoeffnete, geschlossene,
 * geloeste und gesperrte Vorgaenge.
 */
public final class TorKurbel implements Kurbel.Ziel {
    /**
     * Each counter is global and only ever incremented, and only fertig increments them.
     */
    public static final java.util.concurrent.atomic.AtomicInteger AUF = new java.util.concurrent.atomic.AtomicInteger();
    public static final java.util.concurrent.atomic.AtomicInteger ZU = new java.util.concurrent.atomic.AtomicInteger();
    public static final java.util.concurrent.atomic.AtomicInteger GELOEST = new java.util.concurrent.atomic.AtomicInteger();
    public static final java.util.concurrent.atomic.AtomicInteger GESPERRT = new java.util.concurrent.atomic.AtomicInteger();

    /**
     * Only the master position is kept, and finden hands over an immutable copy. Each later call
     * reads the door state fresh.
     */
    private final BlockPos master;

    private TorKurbel(BlockPos master) { this.master = master; }

    /** Angeklicktes Rolltor-Teil: Ziel ist der Master; faehrt das Tor gerade, gibt es KEINS. */
    public static @Nullable Kurbel.Ziel finden(ServerLevel level, BlockPos pos, BlockState state,
                                               ServerPlayer player) {
        // Returns null for non-door blocks, for doors that are not rollers, and below for a master
        // without a door block entity.
        if (!(state.getBlock() instanceof BunkerDoorBlock door) || !door.kind().isRoller()) return null;
        BlockPos master = door.masterPos(pos, state);
        if (!(level.getBlockEntity(master) instanceof BunkerDoorBlockEntity be)) return null;
        if (be.moving()) {
            player.sendOverlayMessage(Component.translatable("message.b7_behelf.kurbel.faehrt"));
            // KEINS is returned instead of null, so a moving door is told apart from a block that
            // is not a crank target.
            return Kurbel.KEINS;
        }
        return new TorKurbel(master.immutable());
    }

    @Override public BlockPos ort() { return master; }

    /**
     * True while the master position still holds a bunker door block entity.
     */
    @Override public boolean da(ServerLevel level) {
        return level.getBlockEntity(master) instanceof BunkerDoorBlockEntity;
    }

    /** Loest eine Klemmung, schaltet das Tor und meldet das Ergebnis. */
    @Override public boolean fertig(ServerLevel level, ServerPlayer player) {
        BlockPos m = master;
        // Fails if the door is gone or has started moving since finden.
        if (!(level.getBlockEntity(m) instanceof BunkerDoorBlockEntity be) || be.moving()) return false;
        var state = level.getBlockState(m);
        BunkerDoorBlock door = (BunkerDoorBlock) state.getBlock();
        Direction facing = state.getValue(BunkerDoorBlock.FACING);
        boolean geklemmt = be.jam() > 0;
        // Klemmung loesen und das Tor als geschlossen setzen, bevor geschaltet wird.
        if (geklemmt) {
            be.setJam(0);
            door.setOpenState(level, m, facing, false);
        }
        // If the toggle is refused, the count and message are for a locked door, but the jam
        // cleared above stays cleared.
        if (!be.keyToggle(player)) {
            GESPERRT.incrementAndGet();
            player.sendOverlayMessage(Component.translatable("message.b7_behelf.kurbel.gesperrt"));
            return false;
        }
        // A cleared jam is counted only when the toggle then succeeds. Open and closed are counted
        // from the state after the toggle.
        if (geklemmt) GELOEST.incrementAndGet();
        if (be.isOpen()) AUF.incrementAndGet(); else ZU.incrementAndGet();
        // The "frei" message takes precedence over "auf" and "zu" whenever a jam was cleared.
        player.sendOverlayMessage(Component.translatable(geklemmt ? "message.b7_behelf.kurbel.frei"
            : be.isOpen() ? "message.b7_behelf.kurbel.auf" : "message.b7_behelf.kurbel.zu"));
        return true;
    }
}

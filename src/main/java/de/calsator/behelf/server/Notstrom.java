package de.calsator.behelf.server;

import de.calsator.behelf.B7Behelf;
import de.calsator.behelf.block.NotleuchteBlock;
import de.calsator.behelf.block.NotstromBlock;

import java.util.ArrayList;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;

/**
 * Notstrom-Schalter: schaltet die Notleuchten im Umkreis (R_H/R_V) an und aus.
 * Versorgt das Stromnetz den Ort, schaltet er nichts.
 */
public final class Notstrom {
    private Notstrom() {}

    /** Schaltet den Notstrom ein, außer das Stromnetz versorgt den Ort. */
    public static void einschalten(ServerLevel level, BlockPos pos, BlockState state, ServerPlayer spieler) {
        // Refused: a quieter click, a message and ZAEHLER[1]. The switch state stays unchanged.
        if (Alarm.STROMNETZ && !Alarm.dunkel(level, pos) && Alarm.versorgt(level, pos)) {
            level.playSound(null, pos, SoundEvents.LEVER_CLICK, SoundSource.BLOCKS, 0.6F, 0.6F);
            spieler.sendOverlayMessage(Component.translatable("message.b7_behelf.notstrom.netz"));
            ZAEHLER[1]++;
            return;
        }
        // UPDATE_ALL updates neighbours and sends the change to clients.
        level.setBlock(pos, state.setValue(NotstromBlock.STAND, NotstromBlock.Stand.AN), Block.UPDATE_ALL);
        // Geplanter Tick nach 9600 Ticks.
        level.scheduleTick(pos, state.getBlock(), 9600);
        int licht = schalten(level, pos, true);
        level.playSound(null, pos, SoundEvents.LEVER_CLICK, SoundSource.BLOCKS, 0.9F, 0.55F);
        level.playSound(null, pos, SoundEvents.BEACON_ACTIVATE, SoundSource.BLOCKS, 0.5F, 1.6F);
        spieler.sendOverlayMessage(Component.translatable(licht > 0
                ? "message.b7_behelf.notstrom.an" : "message.b7_behelf.notstrom.keine", licht));
        ZAEHLER[0]++;
        ZAEHLER[2] += licht;
    }

    /** Setzt den Schalter auf LEER und schaltet die Leuchten im Umkreis aus. */
    public static void ende(ServerLevel level, BlockPos pos, BlockState state) {
        level.setBlock(pos, state.setValue(NotstromBlock.STAND, NotstromBlock.Stand.LEER), Block.UPDATE_ALL);
        schalten(level, pos, false);
        level.playSound(null, pos, SoundEvents.BEACON_DEACTIVATE, SoundSource.BLOCKS, 0.5F, 1.4F);
        ZAEHLER[3]++;
    }

    // Suchradius horizontal und vertikal
    public static final int R_H = 24;
    public static final int R_V = 10;

    // eingeschaltet, abgelehnt (Netz), geschaltete Leuchten, ausgelaufen
    public static final int[] ZAEHLER = new int[4];

    /** Setzt jede Notleuchte im Umkreis auf {@code an}. Liefert, wie viele umgeschaltet wurden. */
    public static int schalten(ServerLevel level, BlockPos mitte, boolean an) {
        // The area is 49 × 49 blocks horizontally, (2 × 24 + 1), and up to 21 blocks high, cut to
        // the world height. Example: x = 100 gives x0 = 76 and x1 = 124, which is chunks 4 to 7.
        // Unloaded chunks are skipped.
        Block block = B7Behelf.NOTLEUCHTE.get();
        int gefunden = 0;
        int x0 = mitte.getX() - R_H, x1 = mitte.getX() + R_H;
        int z0 = mitte.getZ() - R_H, z1 = mitte.getZ() + R_H;
        int y0 = Math.max(level.getMinY(), mitte.getY() - R_V);
        int y1 = Math.min(level.getMaxY(), mitte.getY() + R_V);
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        ArrayList<BlockPos> ziele = new ArrayList<>();
        // Erst den Bereich absuchen, dann schreiben.
        for (int cx = x0 >> 4; cx <= x1 >> 4; cx++) {
            for (int cz = z0 >> 4; cz <= z1 >> 4; cz++) {
                LevelChunk chunk = level.getChunkSource().getChunkNow(cx, cz);
                if (chunk == null) {
                    continue;
                }
                for (int cy = y0 >> 4; cy <= y1 >> 4; cy++) {
                    int sectionIndex = chunk.getSectionIndexFromSectionY(cy);
                    // The y range may reach sections this chunk does not have.
                    if (sectionIndex < 0 || sectionIndex >= chunk.getSectionsCount()) {
                        continue;
                    }
                    LevelChunkSection section = chunk.getSection(sectionIndex);
                    // maybeHas checks the section's palette, so most sections are skipped without
                    // reading each block.
                    if (section.hasOnlyAir() || !section.maybeHas(s -> s.is(block))) {
                        continue; // Sektion ohne Notleuchte überspringen
                    }
                    for (int x = Math.max(x0, cx << 4); x <= Math.min(x1, (cx << 4) + 15); x++) {
                        for (int y = Math.max(y0, cy << 4); y <= Math.min(y1, (cy << 4) + 15); y++) {
                            for (int z = Math.max(z0, cz << 4); z <= Math.min(z1, (cz << 4) + 15); z++) {
                                // & 15 gives the local coordinate, also for negative x and z.
                                BlockState lampe = section.getBlockState(x & 15, y & 15, z & 15);
                                if (lampe.is(block)
                                        && lampe.getValue(NotleuchteBlock.LIT) != an) {
                                    // pos is reused, so an immutable copy is needed. Lamps already
                                    // in the wanted state are skipped, so the result counts only
                                    // changes.
                                    ziele.add(pos.set(x, y, z).immutable());
                                }
                            }
                        }
                    }
                }
            }
        }
        for (BlockPos ziel : ziele) {
            BlockState state = level.getBlockState(ziel).setValue(NotleuchteBlock.LIT, an);
            // UPDATE_CLIENTS sends the change to clients without updating neighbours. The state is
            // read again so that other properties of the lamp are kept.
            level.setBlock(ziel, state, Block.UPDATE_CLIENTS);
            gefunden++;
        }
        return gefunden;
    }
}

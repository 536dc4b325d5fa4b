package de.calsator.behelf.server;

import it.unimi.dsi.fastutil.longs.Long2IntOpenHashMap;
import it.unimi.dsi.fastutil.longs.Long2LongOpenHashMap;
import it.unimi.dsi.fastutil.longs.LongArrayFIFOQueue;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * Sucht per Breitensuche ueber begehbare Felder den kuerzesten Weg nach draussen,
 * also zu einem Feld, ueber dem kein bewegungsblockierender Block mehr liegt.
 */
public final class Fluchtweg {

    /** Suchraum um den Ursprung in X/Z und in der Hoehe (nur ueber Leitern). */
    public static final int R_H = 48;
    public static final int R_V = 24;
    /** Hoechstzahl besuchter Felder. */
    public static final int MAX = 8000;

    private Fluchtweg() {
    }

    /** Ein gefundener Fluchtweg: die Felder vom Start bis zum Ziel draussen. */
    public record Weg(List<BlockPos> felder, boolean dach) {
        /**
         * The last field is always the outdoor goal; a path holds at least the start and one more
         * field.
         */
        public BlockPos ziel() {
            return felder.get(felder.size() - 1);
        }

        /**
         * Counts moves, not fields: a path of 5 fields takes 4 steps.
         */
        public int schritte() {
            return felder.size() - 1;
        }
    }

    /** Das Feld laesst sich durchqueren: Luft, Tuer/Zauntor oder ohne Kollision und ohne Fluessigkeit. */
    static boolean frei(ServerLevel level, BlockPos pos) {
        BlockState s = level.getBlockState(pos);
        if (s.isAir()) {
            return true;
        }
        // Tueren und Zauntore zaehlen als durchgehbar.
        if (s.getBlock() instanceof DoorBlock || s.getBlock() instanceof FenceGateBlock || s.is(BlockTags.DOORS)) {
            return true;
        }
        // Anything else passes only with no collision and no fluid, so water and lava block the
        // way.
        return s.getCollisionShape(level, pos).isEmpty() && s.getFluidState().isEmpty();
    }

    /** Das Feld ist kletterbar (Leiter, Ranke, Geruest ...). */
    static boolean leiter(ServerLevel level, BlockPos pos) {
        return level.getBlockState(pos).is(BlockTags.CLIMBABLE);
    }

    /** Das Feld hat eine Kollisionsform oder ist kletterbar. */
    static boolean traegt(ServerLevel level, BlockPos pos) {
        BlockState s = level.getBlockState(pos);
        return !s.getCollisionShape(level, pos).isEmpty() || s.is(BlockTags.CLIMBABLE);
    }

    /** Himmel ueber diesem Feld: es liegt auf oder ueber der MOTION_BLOCKING_NO_LEAVES-Hoehenkarte. */
    static boolean draussen(ServerLevel level, BlockPos pos) {
        // Equality counts, since the heightmap gives the first Y above the topmost blocking block;
        // leaves are ignored, so under a tree counts as outside.
        return pos.getY() >= level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, pos.getX(), pos.getZ());
    }

    /** Ein begehbares Feld: zwei Felder frei, darunter tragender Boden oder selbst eine Leiter. */
    static boolean steh(ServerLevel level, BlockPos pos) {
        // The player is two fields tall, so the field and the one above must both be free.
        return frei(level, pos) && frei(level, pos.above())
                && (traegt(level, pos.below()) || leiter(level, pos));
    }

    /** Das erste begehbare Feld ab {@code pos} bis zu 3 Felder darunter; {@code null}, wenn keines. */
    public static BlockPos boden(ServerLevel level, BlockPos pos) {
        // Checks pos itself, then 1, 2 and 3 fields below.
        for (int i = 0; i < 4; i++) {
            BlockPos p = pos.below(i);
            if (steh(level, p)) {
                return p;
            }
        }
        return null;
    }

    /**
     * Breitensuche von start zu einem Feld draussen. {@code null}, wenn kein solches
     * Feld im Suchraum erreichbar ist oder start {@code null} ist.
     */
    public static Weg suchen(ServerLevel level, BlockPos start) {
        if (start == null) {
            return null;
        }
        Long2LongOpenHashMap eltern = new Long2LongOpenHashMap();
        Long2IntOpenHashMap schritt = new Long2IntOpenHashMap();
        // -1 marks unvisited, since the start itself has step 0.
        schritt.defaultReturnValue(-1);
        LongArrayFIFOQueue q = new LongArrayFIFOQueue();
        long s = start.asLong();
        schritt.put(s, 0);
        // The start is its own parent; backtracking stops there.
        eltern.put(s, s);
        q.enqueue(s);
        ArrayList<BlockPos> ziele = new ArrayList<>();

        // The limit counts every field queued so far, not only those already expanded.
        while (!q.isEmpty() && schritt.size() < MAX) {
            long key = q.dequeueLong();
            BlockPos cur = BlockPos.of(key);
            // The s0 > 0 check keeps a start that is already outside from being the goal; the
            // search moves on from it.
            int s0 = schritt.get(key);
            // Feld draussen gefunden: sammeln, von hier aus nicht weiter suchen.
            if (s0 > 0 && draussen(level, cur)) {
                ziele.add(cur);
                continue;
            }
            for (Direction d : Direction.Plane.HORIZONTAL) {
                BlockPos nb = cur.relative(d);
                // Only X and Z are bounded here; stepping up or dropping down is not checked
                // against R_V.
                if (Math.abs(nb.getX() - start.getX()) > R_H || Math.abs(nb.getZ() - start.getZ()) > R_H) {
                    continue;
                }
                if (steh(level, nb)) {
                    add(q, schritt, eltern, nb, key, s0);    // gleiche Hoehe
                } else if (frei(level, cur.above(2)) && steh(level, nb.above())) {
                    // Stepping up needs headroom three fields above the current floor, checked as
                    // cur.above(2).
                    add(q, schritt, eltern, nb.above(), key, s0);   // 1 hoch
                } else if (frei(level, nb) && frei(level, nb.above())) {
                    // Freies Nachbarfeld: 1 oder 2 Felder hinab auf den Boden darunter.
                    if (steh(level, nb.below())) {
                        add(q, schritt, eltern, nb.below(), key, s0);
                    } else if (frei(level, nb.below()) && steh(level, nb.below(2))) {
                        // A two-field drop also needs nb.below() free, since the player falls
                        // through it.
                        add(q, schritt, eltern, nb.below(2), key, s0);
                    }
                }
            }
            // Vertikal nur an Leitern.
            if (leiter(level, cur) || leiter(level, cur.below())) {
                // Climbing up needs headroom at cur.above(2) and a ladder or standing place one
                // field higher.
                if (Math.abs(cur.getY() + 1 - start.getY()) <= R_V && frei(level, cur.above(2))
                        && (leiter(level, cur.above()) || steh(level, cur.above()))) {
                    add(q, schritt, eltern, cur.above(), key, s0);
                }
                // Climbing down stays within R_V and needs the field below to be free.
                if (Math.abs(cur.getY() - 1 - start.getY()) <= R_V
                        && (leiter(level, cur.below()) || steh(level, cur.below())) && frei(level, cur.below())) {
                    add(q, schritt, eltern, cur.below(), key, s0);
                }
            }
        }
        if (ziele.isEmpty()) {
            return null;
        }
        // Tiefste erreichte Ebene draussen ...
        int ebene = Integer.MAX_VALUE;
        // The lowest outdoor level beats a shorter path, so a way up onto a roof is taken only if
        // nothing lower is reachable.
        for (BlockPos p : ziele) {
            ebene = Math.min(ebene, p.getY());
        }
        // ... und darauf (bis 1 Feld hoeher) das Feld mit den wenigsten Schritten.
        BlockPos besteZiel = null;
        int besteSchritte = Integer.MAX_VALUE;
        for (BlockPos p : ziele) {
            if (p.getY() > ebene + 1) {
                continue;
            }
            int st = schritt.get(p.asLong());
            // Strict < keeps the first of equal step counts, in the order the search found them.
            if (st < besteSchritte) {
                besteSchritte = st;
                besteZiel = p;
            }
        }
        // Weg ueber die Vorgaenger bis zum Start zurueckverfolgen.
        ArrayList<BlockPos> felder = new ArrayList<>();
        // Never null here: a field on the lowest level always qualifies.
        long e = besteZiel.asLong();
        while (true) {
            felder.add(0, BlockPos.of(e));
            long parent = eltern.get(e);
            if (parent == e) {
                break; // nur der Start ist sein eigener Vorgaenger
            }
            e = parent;
        }
        // "dach": das Ziel liegt mehr als 1 Feld ueber dem Start.
        return new Weg(felder, ebene > start.getY() + 1);
    }

    /** Reiht ein noch nicht besuchtes Feld ein und merkt sich Schrittzahl und Vorgaenger. */
    private static void add(LongArrayFIFOQueue q, Long2IntOpenHashMap schritt,
            Long2LongOpenHashMap eltern, BlockPos z, long elternKey, int s) {
        long key = z.asLong();
        if (schritt.get(key) < 0) {
            schritt.put(key, s + 1);
            eltern.put(key, elternKey);
            q.enqueue(key);
        }
    }

    /** Richtung von {@code von} nach {@code nach} in Achtelschritten (0 = Norden, im Uhrzeigersinn). */
    public static int richtung(BlockPos von, BlockPos nach) {
        // atan2(dx, -dz) puts north (-Z) at 0 degrees. Example: east gives 90, round(2.0) = 2;
        // west gives -90, floorMod(-2, 8) = 6.
        return Math.floorMod(Math.round(Math.toDegrees(Math.atan2(nach.getX() - von.getX(),
                -(double) (nach.getZ() - von.getZ()))) / 45.0), 8);
    }

}

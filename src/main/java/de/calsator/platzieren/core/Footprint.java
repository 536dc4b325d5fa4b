/*
 * Finds places where block models reach out of their own cell into neighbouring solid blocks
 * further than a tolerance allows. The world-facing conflicts wraps the level in a Probe, turns
 * each planned Cell into a NewCell with model boxes, occupied boxes and a tile flag, then calls
 * the world-free overload. That overload first runs a forward pass, checking overhanging boxes of
 * the new cells against the outlines of solid neighbours. When reverse is set, it then runs a
 * reverse pass, checking overhanging models of existing blocks within REVERSE_RANGE against the
 * new cells. Every overlap is measured with depth, compared with allowed, and the search returns
 * as soon as limit hits are collected.
 */
package de.calsator.platzieren.core;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Modellumrisse und Konfliktsuche zwischen überstehenden Modellen und benachbarten Blöcken.
 *
 * <p>Die Berechnung selbst läuft über {@link Probe} und braucht keine Welt.
 */
public final class Footprint {
    private Footprint() {
    }

    /** Eine geplante Platzierung an einer Position. */
    public record Cell(BlockPos pos, BlockState state) {
    }

    /** Ein gefundener Konflikt. */
    public record Hit(BlockPos at, AABB box, boolean reverse) {
    }

    /** Reichweite der Rückwärtssuche in Blöcken um die geplanten Zellen. */
    public static final int REVERSE_RANGE = 2;

    /** Toleranz für Gleitkommavergleiche. */
    static final double EPS = 1.0E-5;

    /**
     * Belegte Boxen eines Blocks: die Modellboxen, falls bekannt, sonst die Umrissform.
     */
    public static AABB[] occupancy(BlockGetter area, BlockPos pos, BlockState state) {
        // Known model boxes take priority over the outline, so a model that overhangs its cell
        // also counts as occupying that space.
        ModelBoxes.Boxes boxes = ModelBoxes.of(state);
        if (boxes.known()) {
            return boxes.boxes();
        }
        VoxelShape shape;
        try {
            shape = state.getShape(area, pos);
        } catch (RuntimeException ex) {
            // If the outline cannot be computed, the block occupies nothing, so the reverse pass
            // finds no box of this cell to hit.
            return new AABB[0];
        }
        return shape.isEmpty() ? new AABB[0] : shape.toAabbs().toArray(new AABB[0]);
    }

    /**
     * Air and replaceable blocks count as empty space; both passes skip them as neighbours and
     * owners.
     */
    static boolean ignorable(BlockState state) {
        return state.isAir() || state.canBeReplaced();
    }

    /**
     * Sucht höchstens {@code limit} Konflikte der geplanten Zellen mit der Welt.
     */
    public static List<Hit> conflicts(BlockGetter area, List<Cell> cells, Rules.Values rule, int limit) {
        // An empty plan gives an empty, modifiable list without building a probe.
        if (cells.isEmpty()) {
            return new ArrayList<>();
        }
        // One mutable position serves all four probe methods, and each method sets it before
        // reading, so coordinates from an earlier call never carry into the next lookup.
        BlockPos.MutableBlockPos scratch = new BlockPos.MutableBlockPos();
        Probe probe = new Probe() {
            @Override
            public boolean solid(int x, int y, int z) {
                return !Footprint.ignorable(area.getBlockState(scratch.set(x, y, z)));
            }

            @Override
            public List<AABB> shape(int x, int y, int z) {
                scratch.set(x, y, z);
                try {
                    // The outline comes back as boxes in block-local coordinates, which callers
                    // shift with move(x, y, z).
                    VoxelShape shape = area.getBlockState(scratch).getShape(area, scratch);
                    return shape.isEmpty() ? List.of() : shape.toAabbs();
                } catch (RuntimeException ex) {
                    // A failing outline is treated as an empty shape, so that neighbour cannot
                    // produce a forward hit.
                    return List.of();
                }
            }

            @Override
            public ModelBoxes.Boxes model(int x, int y, int z) {
                return ModelBoxes.of(area.getBlockState(scratch.set(x, y, z)));
            }

            @Override
            public boolean tile(int x, int y, int z) {
                return Tiles.is(area.getBlockState(scratch.set(x, y, z)));
            }
        };
        List<NewCell> fresh = new ArrayList<>(cells.size());
        for (Cell cell : cells) {
            fresh.add(new NewCell(cell.pos(), ModelBoxes.of(cell.state()),
                    occupancy(area, cell.pos(), cell.state()), Tiles.is(cell.state())));
        }
        // The rule supplies the plain tolerance, the support allowance for cells straight above or
        // below, and the switch for the reverse pass.
        return conflicts(probe, fresh, rule.tol(), rule.sup(), rule.rueckwaerts(), limit);
    }

    /**
     * Eindringtiefe von {@code hit} aus Richtung {@code cell} in die Zelle (tx, ty, tz),
     * gemessen gegen die belegte Ausdehnung {@code bounds}.
     */
    static double depth(AABB hit, AABB bounds, BlockPos cell, int tx, int ty, int tz) {
        // Starts at MAX_VALUE so the first axis that applies sets the value, and every further
        // axis can only lower it.
        double depth = Double.MAX_VALUE;
        boolean any = false;
        int dx = tx - cell.getX();
        int dy = ty - cell.getY();
        int dz = tz - cell.getZ();
        // For a target on the positive side, depth runs from the target's occupied start (or the
        // shared face, whichever lies further in) to the hit's far edge. Example: cell x=0, target
        // x=1, hit.maxX=1.3, bounds.minX=1.25 gives 0.05, and with bounds.minX=1.0 it gives 0.3.
        if (dx > 0) {
            depth = Math.min(depth, hit.maxX - Math.max(bounds.minX, cell.getX() + 1));
            any = true;
        }
        // Mirror case: cell x=5, target x=4, hit.minX=4.8, bounds.maxX=5.0 gives 0.2.
        if (dx < 0) {
            depth = Math.min(depth, Math.min(bounds.maxX, cell.getX()) - hit.minX);
            any = true;
        }
        if (dy > 0) {
            depth = Math.min(depth, hit.maxY - Math.max(bounds.minY, cell.getY() + 1));
            any = true;
        }
        if (dy < 0) {
            depth = Math.min(depth, Math.min(bounds.maxY, cell.getY()) - hit.minY);
            any = true;
        }
        if (dz > 0) {
            depth = Math.min(depth, hit.maxZ - Math.max(bounds.minZ, cell.getZ() + 1));
            any = true;
        }
        if (dz < 0) {
            depth = Math.min(depth, Math.min(bounds.maxZ, cell.getZ()) - hit.minZ);
            any = true;
        }
        // Diagonal targets take the smallest depth over their axes; a target equal to the cell
        // itself reports 0.
        return any ? depth : 0.0;
    }

    /**
     * Erlaubte Tiefe: direkt darüber oder darunter gilt das Größere aus Toleranz und Auflage.
     */
    static double allowed(BlockPos cell, int tx, int ty, int tz, double tol, double sup) {
        // Only the cells directly above or below get the larger of tol and sup. Example: cell
        // (0,64,0) with target (0,63,0) gets max(tol, sup), while target (1,63,0) gets tol.
        return (tx == cell.getX() && tz == cell.getZ() && Math.abs(ty - cell.getY()) == 1) ? Math.max(tol, sup) : tol;
    }

    /**
     * Umschließende Box der auf die Zelle zugeschnittenen Teile; ohne Schnitt die Zellbox selbst.
     */
    static AABB extent(List<AABB> shape, int x, int y, int z, AABB cellBox) {
        double minX = Double.MAX_VALUE;
        double minY = Double.MAX_VALUE;
        double minZ = Double.MAX_VALUE;
        double maxX = -Double.MAX_VALUE;
        double maxY = -Double.MAX_VALUE;
        double maxZ = -Double.MAX_VALUE;
        for (AABB part : shape) {
            AABB moved = part.move(x, y, z);
            if (moved.intersects(cellBox)) {
                AABB clipped = moved.intersect(cellBox);
                minX = Math.min(minX, clipped.minX);
                minY = Math.min(minY, clipped.minY);
                minZ = Math.min(minZ, clipped.minZ);
                maxX = Math.max(maxX, clipped.maxX);
                maxY = Math.max(maxY, clipped.maxY);
                maxZ = Math.max(maxZ, clipped.maxZ);
            }
        }
        // If no part reaches into the cell, the sentinels stay crossed (min > max) and the whole
        // cell box is used, so depth is then measured from the cell face.
        return minX > maxX ? cellBox : new AABB(minX, minY, minZ, maxX, maxY, maxZ);
    }

    /** Ob die Box innerhalb der Zelle (x, y, z) liegt. */
    static boolean inside(AABB box, int x, int y, int z) {
        // EPS lets boxes lying exactly on the cell faces still count as inside.
        return box.minX >= x - EPS && box.minY >= y - EPS && box.minZ >= z - EPS
                && box.maxX <= x + 1 + EPS && box.maxY <= y + 1 + EPS && box.maxZ <= z + 1 + EPS;
    }

    /**
     * Konfliktsuche ohne Welt: vorwärts die Überstände der neuen Zellen gegen bestehende Blöcke,
     * optional rückwärts die Überstände bestehender Blöcke gegen die neuen Zellen.
     */
    static List<Hit> conflicts(Probe world, List<NewCell> cells, double tol, double sup, boolean reverse, int limit) {
        ArrayList<Hit> found = new ArrayList<>();
        if (cells.isEmpty()) {
            return found;
        }
        // Planned positions are never tested as neighbours, because they are about to be filled. A
        // MutableBlockPos compares equal to a BlockPos with the same coordinates, so contains(pos)
        // works during the loops.
        HashSet<BlockPos> fresh = new HashSet<>();
        for (NewCell cell : cells) {
            fresh.add(cell.pos());
        }
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();

        // Vorwärts: Überstände der neuen Modelle in Nachbarzellen.
        for (NewCell cell : cells) {
            ModelBoxes.Boxes model = cell.model();
            // Only known models that actually overhang can reach another cell.
            if (!model.known() || !model.overhang()) {
                continue;
            }
            BlockPos at = cell.pos();
            for (AABB box : model.boxes()) {
                AABB worldBox = box.move(at);
                // Boxes that stay inside their own cell cannot touch a neighbour.
                if (inside(worldBox, at.getX(), at.getY(), at.getZ())) {
                    continue;
                }
                // EPS trims boxes that merely touch a face. Example: minX=-0.25 and maxX=1.0 at
                // x=0 give x0=-1 and x1=ceil(0.99999)-1=0, so only cells -1 and 0 are scanned.
                int x0 = (int) Math.floor(worldBox.minX + EPS);
                int y0 = (int) Math.floor(worldBox.minY + EPS);
                int z0 = (int) Math.floor(worldBox.minZ + EPS);
                int x1 = (int) Math.ceil(worldBox.maxX - EPS) - 1;
                int y1 = (int) Math.ceil(worldBox.maxY - EPS) - 1;
                int z1 = (int) Math.ceil(worldBox.maxZ - EPS) - 1;
                for (int x = x0; x <= x1; x++) {
                    for (int y = y0; y <= y1; y++) {
                        for (int z = z0; z <= z1; z++) {
                            if (x == at.getX() && y == at.getY() && z == at.getZ()) {
                                continue;
                            }
                            pos.set(x, y, z);
                            if (fresh.contains(pos) || !world.solid(x, y, z)) {
                                continue;
                            }
                            // A tile reaching into another tile is never a conflict.
                            if (cell.tile() && world.tile(x, y, z)) {
                                continue;
                            }
                            AABB cellBox = new AABB(x, y, z, x + 1, y + 1, z + 1);
                            double tolerance = allowed(at, x, y, z, tol, sup);
                            List<AABB> occupied = world.shape(x, y, z);
                            // The neighbour's extent inside its cell is the reference that depth
                            // measures against.
                            AABB bounds = extent(occupied, x, y, z, cellBox);
                            for (AABB part : occupied) {
                                AABB moved = part.move(x, y, z);
                                // A part counts only where it overlaps both the overhanging box
                                // and the neighbour's own cell.
                                if (!moved.intersects(worldBox) || !moved.intersects(cellBox)) {
                                    continue;
                                }
                                AABB overlap = moved.intersect(cellBox).intersect(worldBox);
                                if (depth(overlap, bounds, at, x, y, z) <= tolerance + EPS) {
                                    continue;
                                }
                                // pos is reused, so the hit stores an immutable copy.
                                found.add(new Hit(pos.immutable(), overlap, false));
                                if (found.size() >= limit) {
                                    return found;
                                }
                                // After the first hit, the loop moves on to the next cell, so each
                                // neighbour cell is reported at most once per model box.
                                break;
                            }
                        }
                    }
                }
            }
        }
        if (!reverse) {
            return found;
        }

        // Rückwärts: Überstände bestehender Modelle in die neuen Zellen.
        int minX = Integer.MAX_VALUE;
        int minY = Integer.MAX_VALUE;
        int minZ = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE;
        int maxY = Integer.MIN_VALUE;
        int maxZ = Integer.MIN_VALUE;
        for (NewCell cell : cells) {
            minX = Math.min(minX, cell.pos().getX());
            minY = Math.min(minY, cell.pos().getY());
            minZ = Math.min(minZ, cell.pos().getZ());
            maxX = Math.max(maxX, cell.pos().getX());
            maxY = Math.max(maxY, cell.pos().getY());
            maxZ = Math.max(maxZ, cell.pos().getZ());
        }
        // Erst bei Bedarf befüllt: zugeschnittene Boxen der neuen Zellen
        ArrayList<AABB> reach = null;
        ArrayList<BlockPos> reachCell = null;
        ArrayList<Boolean> reachTile = null;
        ArrayList<AABB> reachBounds = null;
        for (int x = minX - REVERSE_RANGE; x <= maxX + REVERSE_RANGE; x++) {
            for (int y = minY - REVERSE_RANGE; y <= maxY + REVERSE_RANGE; y++) {
                for (int z = minZ - REVERSE_RANGE; z <= maxZ + REVERSE_RANGE; z++) {
                    pos.set(x, y, z);
                    if (fresh.contains(pos) || !world.solid(x, y, z)) {
                        continue;
                    }
                    ModelBoxes.Boxes owner = world.model(x, y, z);
                    if (!owner.known() || !owner.overhang()) {
                        continue;
                    }
                    boolean ownerTile = world.tile(x, y, z);
                    if (reach == null) {
                        reach = new ArrayList<>();
                        reachCell = new ArrayList<>();
                        reachTile = new ArrayList<>();
                        reachBounds = new ArrayList<>();
                        for (NewCell cell : cells) {
                            BlockPos owningCell = cell.pos();
                            AABB cellBox = new AABB(owningCell.getX(), owningCell.getY(), owningCell.getZ(),
                                    owningCell.getX() + 1, owningCell.getY() + 1, owningCell.getZ() + 1);
                            // Each planned cell's extent is computed once and shared by all of its
                            // clipped boxes.
                            AABB bounds = extent(Arrays.asList(cell.occupancy()),
                                    owningCell.getX(), owningCell.getY(), owningCell.getZ(), cellBox);
                            for (AABB part : cell.occupancy()) {
                                AABB moved = part.move(owningCell);
                                if (moved.intersects(cellBox)) {
                                    // Only the part of each occupied box inside its own cell is
                                    // stored, so an owner can only hit what lies within the new
                                    // cell.
                                    reach.add(moved.intersect(cellBox));
                                    reachCell.add(owningCell);
                                    reachTile.add(cell.tile());
                                    reachBounds.add(bounds);
                                }
                            }
                        }
                    }
                    // here must be immutable because it is stored in hits, while pos keeps moving.
                    BlockPos here = pos.immutable();
                    for (AABB box : owner.boxes()) {
                        AABB worldBox = box.move(here);
                        if (inside(worldBox, x, y, z)) {
                            continue;
                        }
                        for (int i = 0; i < reach.size(); i++) {
                            AABB hit = reach.get(i);
                            if (!hit.intersects(worldBox)) {
                                continue;
                            }
                            if (ownerTile && reachTile.get(i)) {
                                continue;
                            }
                            BlockPos cellAt = reachCell.get(i);
                            AABB overlap = hit.intersect(worldBox);
                            // Here the roles are swapped: the existing owner is the source cell,
                            // and the planned cell with its extent is the target.
                            double depth = depth(overlap, reachBounds.get(i), here,
                                    cellAt.getX(), cellAt.getY(), cellAt.getZ());
                            double tolerance = allowed(here, cellAt.getX(), cellAt.getY(), cellAt.getZ(), tol, sup);
                            if (depth <= tolerance + EPS) {
                                continue;
                            }
                            // Reverse hits carry the owner's position and reverse=true.
                            found.add(new Hit(here, overlap, true));
                            if (found.size() >= limit) {
                                return found;
                            }
                            // Each owner box reports at most one planned cell before the next box
                            // is checked.
                            break;
                        }
                    }
                }
            }
        }
        return found;
    }

    /** Zugriff auf die Umgebung, damit die Suche ohne Spielwelt prüfbar ist. */
    interface Probe {
        boolean solid(int x, int y, int z);

        /** Umrissboxen des Blocks in Blockkoordinaten. */
        List<AABB> shape(int x, int y, int z);

        /** Modellboxen des Blocks. */
        ModelBoxes.Boxes model(int x, int y, int z);

        /** Ob der Block eine Fliese ist. */
        default boolean tile(int x, int y, int z) {
            // Probes that know nothing about tiles never exempt a pair.
            return false;
        }
    }

    /** Eine geplante Zelle mit Modell, belegten Boxen und Fliesenkennung. */
    record NewCell(BlockPos pos, ModelBoxes.Boxes model, AABB[] occupancy,
                   boolean tile) {
        /**
         * Cells built without a tile flag count as non-tiles.
         */
        NewCell(BlockPos pos, ModelBoxes.Boxes model, AABB[] occupancy) {
            this(pos, model, occupancy, false);
        }
    }
}

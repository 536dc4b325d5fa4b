/*
 * Server-side helpers that decide where a block may land and then put it there: as its own block,
 * as a fallen block with part cells around it, or as a debris pile. findCell picks a target cell
 * with free, supported and Protection.mayPlace. place then tries the plain block before falling
 * back to fallen variants at nudged rotations. Each part cell stores the negated offset back to
 * its origin, and teileSetzen and teileAufraeumen add or remove parts to match the entity's
 * overflowCells. The class also spawns loot drops and checks a cell for living bodies.
 */
package de.calsator.physik.server;

import de.calsator.physik.B7Physik;
import de.calsator.physik.block.DebrisBlock;
import de.calsator.physik.block.FallenBlock;
import de.calsator.physik.block.FallenBlockEntity;
import de.calsator.physik.block.FallenPartBlock;
import de.calsator.physik.core.Pose;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jspecify.annotations.Nullable;

/** Platzierungshilfen für den Server. */
public final class Placement {
    private Placement() {}

    /**
     * A cell is free only inside world bounds and without a block entity. Debris is checked before
     * canBeReplaced, so a debris cell counts as free even if it is not replaceable. Other cells
     * must be replaceable and hold either no fluid or Fluids.WATER; any other fluid state is
     * rejected.
     */
    public static boolean free(ServerLevel level, BlockPos pos) {
        if (!level.isInWorldBounds(pos)) return false;
        BlockState state = level.getBlockState(pos);
        if (state.hasBlockEntity()) return false;
        if (state.getBlock() instanceof DebrisBlock) return true;
        if (!state.canBeReplaced()) return false;
        return state.getFluidState().isEmpty() || state.getFluidState().is(Fluids.WATER);
    }

    /**
     * The block below must not be debris, and the top of its collision shape must lie between 0.85
     * and 1.01. For example, a full block (top 1.0) gives support, a bottom slab (top 0.5) does
     * not, and an empty shape never does.
     */
    public static boolean supported(ServerLevel level, BlockPos pos) {
        BlockPos below = pos.below();
        BlockState state = level.getBlockState(below);
        if (state.getBlock() instanceof DebrisBlock) return false;
        VoxelShape shape = state.getCollisionShape(level, below);
        if (shape.isEmpty()) return false;
        double top = shape.max(Direction.Axis.Y);
        return top >= 0.85 && top <= 1.01;
    }

    /** Sucht eine freie, gestützte und erlaubte Zelle nahe {@code hit}. Zellen ohne
     * Trümmer gehen vor; die erste Trümmerzelle dient als Ausweichzelle. */
    public static @Nullable BlockPos findCell(ServerLevel level, BlockPos hit, @Nullable Entity placer) {
        // Sixteen candidates in order of preference: hit, below, above, the four horizontal
        // neighbours, those four one level lower, the four diagonals at the same height, and two
        // below.
        List<BlockPos> c = new ArrayList<>();
        c.add(hit);
        c.add(hit.below());
        c.add(hit.above());
        for (Direction d : Direction.Plane.HORIZONTAL) c.add(hit.relative(d));
        for (Direction d : Direction.Plane.HORIZONTAL) c.add(hit.relative(d).below());
        c.add(hit.offset(1, 0, 1));
        c.add(hit.offset(-1, 0, 1));
        c.add(hit.offset(1, 0, -1));
        c.add(hit.offset(-1, 0, -1));
        c.add(hit.below(2));
        BlockPos fallback = null;
        // A candidate must pass all three checks. The first passing cell without debris is
        // returned at once, while a debris cell is only kept as the fallback, so a clean cell
        // later in the list beats earlier debris. The result is null when no cell passes.
        for (BlockPos p : c) {
            if (!free(level, p) || !supported(level, p) || !Protection.mayPlace(level, p, placer))
                continue;
            if (!(level.getBlockState(p).getBlock() instanceof DebrisBlock)) return p;
            if (fallback == null) fallback = p;
        }
        return fallback;
    }

    /** +90° im Uhrzeigersinn je {@code steps}. */
    public static BlockState rotate(BlockState state, int steps) {
        // floorMod also maps negative steps, so -1 gives 3, a 90° turn counterclockwise, and 5
        // gives 1.
        Rotation rot = switch (Math.floorMod(steps, 4)) {
            case 1 -> Rotation.CLOCKWISE_90;
            case 2 -> Rotation.CLOCKWISE_180;
            case 3 -> Rotation.COUNTERCLOCKWISE_90;
            default -> Rotation.NONE;
        };
        return state.rotate(rot);
    }

    /** Ausrichtung als 16-Sektor (22,5°-Schritte). */
    public static int facing16(BlockState state) {
        // HORIZONTAL_FACING takes precedence; FACING is used only when it points horizontally, so
        // up and down count as no facing.
        Direction horizontal = null;
        if (state.hasProperty(BlockStateProperties.HORIZONTAL_FACING)) {
            horizontal = state.getValue(BlockStateProperties.HORIZONTAL_FACING);
        } else if (state.hasProperty(BlockStateProperties.FACING)
                && state.getValue(BlockStateProperties.FACING).getAxis().isHorizontal()) {
            horizontal = state.getValue(BlockStateProperties.FACING);
        }
        // States without a horizontal facing get sector 8.
        if (horizontal == null) return 8;
        // The yaw divided by 22.5 gives the sector, so a yaw of 90° gives 4. floorMod keeps the
        // result in 0..15, so 360° becomes 0.
        return Math.floorMod(Math.round(horizontal.toYRot() / 22.5f), 16);
    }

    /** Setzt {@code state} an {@code into}.
     * @return true bei Erfolg. */
    public static boolean place(ServerLevel level, BlockPos into, BlockState state, Pose pose,
            int rot16, int legs, int hits, String cls, @Nullable Entity placer) {
        if (state.isAir()) return false;

        // Debris states go to addDebris with their kind and amount; pose, rotation, legs and hits
        // are ignored.
        if (state.getBlock() instanceof DebrisBlock) {
            return addDebris(level, into, state.getValue(DebrisBlock.KIND),
                    state.getValue(DebrisBlock.AMOUNT), placer);
        }

        // After normalising, rot16 / 4 below is a whole number of quarter turns from 0 to 3.
        rot16 = Math.floorMod(rot16, 16);

        // Aufrecht mit reiner 90°-Drehung: zuerst als Originalblock setzen.
        if (pose == Pose.UPRIGHT && legs == 0 && rot16 % 4 == 0) {
            // For example, rot16 8 gives two quarter turns. If the rotated state cannot be set,
            // the unrotated state is tried before the fallen route.
            if (setOriginal(level, into, rotate(state, rot16 / 4))) return true;
            if (setOriginal(level, into, state)) return true;
        }

        // Offsets are added to rot16 in this order: the requested angle first, then ±1, ±2 and ±4
        // sectors, then 8. The sum is passed on without normalising, so 0 + -1 gives -1.
        int[] leanTries = {0, 1, -1, 2, -2, 4, -4, 8};
        // A non-upright pose tries every lean offset before the upright fallback is tried.
        Pose[] poseTries = pose == Pose.UPRIGHT
                ? new Pose[] {Pose.UPRIGHT}
                : new Pose[] {pose, Pose.UPRIGHT};
        for (Pose tryPose : poseTries) {
            for (int dLean : leanTries) {
                if (setFallen(level, into, state, tryPose, rot16 + dLean, legs, hits, cls)) return true;
            }
        }
        return false;
    }

    private static boolean setOriginal(ServerLevel level, BlockPos pos, BlockState state) {
        // A waterlogged flag is set only over a water source, so flowing water gives a dry state.
        if (!state.canSurvive(level, pos)) return false;
        BlockState old = level.getBlockState(pos);
        if (has(state, BlockStateProperties.WATERLOGGED)) {
            boolean water = old.getFluidState().is(Fluids.WATER) && old.getFluidState().isSource();
            state = state.setValue(BlockStateProperties.WATERLOGGED, water);
        }
        // States with DOUBLE_BLOCK_HALF are never set as plain blocks, so place falls through to
        // the fallen route for them.
        if (has(state, BlockStateProperties.DOUBLE_BLOCK_HALF)) return false;
        return level.setBlock(pos, state, Block.UPDATE_ALL);
    }

    private static boolean setFallen(ServerLevel level, BlockPos at, BlockState state, Pose pose,
            int rot16, int legs, int hits, String cls) {
        // The preview is never added to the level. It yields the overflow cells and geometry
        // first, so if any overflow cell is not free the method returns before anything is
        // written.
        FallenBlockEntity preview = new FallenBlockEntity(at, B7Physik.FALLEN.get().defaultBlockState());
        preview.set(state, pose, rot16, legs, hits, cls);
        for (BlockPos off : preview.overflowCells()) {
            if (!free(level, at.offset(off))) return false;
        }

        FallenBlockEntity.PreparedGeometry geo = preview.preparedGeometry();
        // If the cell does not end up with a FallenBlockEntity, it is reset to the legacy block of
        // its current fluid state.
        if (!level.setBlock(at, B7Physik.FALLEN.get().defaultBlockState(), Block.UPDATE_ALL))
            return false;
        if (!(level.getBlockEntity(at) instanceof FallenBlockEntity fb)) {
            level.setBlock(at, level.getBlockState(at).getFluidState().createLegacyBlock(),
                    Block.UPDATE_ALL);
            return false;
        }
        // The live entity gets the same values plus the geometry prepared on the preview.
        fb.set(state, pose, rot16, legs, hits, cls, geo);

        // Each overflow cell gets a part whose TO holds the negated offset pointing back to at; an
        // offset of (1,0,0) stores (-1,0,0). The results of these setBlock calls are not checked.
        for (BlockPos off : fb.overflowCells()) {
            BlockPos c = at.offset(off);
            level.setBlock(c, B7Physik.FALLEN_PART.get().defaultBlockState()
                    .setValue(FallenPartBlock.TO, FallenPartBlock.encode(
                            new BlockPos(-off.getX(), -off.getY(), -off.getZ()))),
                    Block.UPDATE_ALL);
        }
        return true;
    }

    /** Setzt {@code stack} als stehenden Fallen-Block samt Teilzellen. Luft und Blöcke
     * mit BlockEntity werden abgelehnt; scheitern die Teilzellen, bleibt {@code stack}
     * als gewöhnlicher Block stehen. */
    public static boolean alsStapelGrund(ServerLevel level, BlockPos at, BlockState stack, String cls) {
        if (stack.isAir() || stack.hasBlockEntity()) return false;
        if (!level.setBlock(at, B7Physik.FALLEN.get().defaultBlockState(), Block.UPDATE_ALL))
            return false;
        // If the cell does not hold a FallenBlockEntity, or the parts cannot be placed below, the
        // cell is set back to stack.
        if (!(level.getBlockEntity(at) instanceof FallenBlockEntity fb)) {
            level.setBlock(at, stack, Block.UPDATE_ALL);
            return false;
        }
        // The block is always upright, with rotation 0, no legs and no hits.
        fb.set(stack, Pose.UPRIGHT, 0, 0, 0, cls);
        if (!teileSetzen(level, at, fb)) {
            level.setBlock(at, stack, Block.UPDATE_ALL);
            return false;
        }
        return true;
    }

    public static boolean teileSetzen(ServerLevel level, BlockPos origin, FallenBlockEntity fb) {
        // Cells that already hold a part pointing back to origin are skipped. Any other cell that
        // is not free aborts the method before a single part is written, so a failure leaves the
        // parts unchanged.
        List<BlockPos> parts = new ArrayList<>();
        for (BlockPos off : fb.overflowCells()) {
            BlockPos q = origin.offset(off);
            BlockState st = level.getBlockState(q);
            if (st.getBlock() instanceof FallenPartBlock
                    && q.offset(FallenPartBlock.offset(st)).equals(origin)) continue;
            if (!free(level, q)) return false;
            parts.add(off);
        }
        for (BlockPos off : parts) {
            level.setBlock(origin.offset(off), B7Physik.FALLEN_PART.get().defaultBlockState()
                    .setValue(FallenPartBlock.TO, FallenPartBlock.encode(
                            new BlockPos(-off.getX(), -off.getY(), -off.getZ()))),
                    Block.UPDATE_ALL);
        }
        return true;
    }

    public static void teileAufraeumen(ServerLevel level, BlockPos origin, FallenBlockEntity fb) {
        List<BlockPos> valid = fb.overflowCells();
        // Only the 3×2×3 box from (-1,0,-1) to (1,1,1) around origin is scanned. Parts in it that
        // point to origin but whose offset is no longer in overflowCells become the legacy block
        // of their fluid.
        for (BlockPos q : BlockPos.betweenClosed(origin.offset(-1, 0, -1), origin.offset(1, 1, 1))) {
            BlockState st = level.getBlockState(q);
            if (st.getBlock() instanceof FallenPartBlock
                    && q.offset(FallenPartBlock.offset(st)).equals(origin)
                    && !valid.contains(q.subtract(origin))) {
                level.setBlock(q, st.getFluidState().createLegacyBlock(), Block.UPDATE_ALL);
            }
        }
    }

    /** Fügt Trümmer zu vorhandenen hinzu oder legt sie auf die erste freie, gestützte
     * Zelle, höchstens drei Etagen abwärts. */
    public static boolean addDebris(ServerLevel level, BlockPos at, DebrisBlock.Kind kind,
            int amount, @Nullable Entity placer) {
        BlockPos cell = at;
        // At most three cells are tried, from at downwards: at, one below and two below.
        for (int i = 0; i < 3; i++) {
            BlockState current = level.getBlockState(cell);
            if (current.getBlock() instanceof DebrisBlock) {
                int existing = current.getValue(DebrisBlock.AMOUNT);
                // The kind with the larger share wins, and a tie goes to the new kind. The sum is
                // capped at 4, so 3 of the old kind plus 2 of the new gives 4 of the new kind.
                DebrisBlock.Kind newKind = amount >= existing
                        ? kind : current.getValue(DebrisBlock.KIND);
                return level.setBlock(cell,
                        DebrisBlock.of(newKind, Math.min(4, existing + amount)), Block.UPDATE_ALL);
            }
            if (free(level, cell) && supportedDebris(level, cell)) {
                // Protection is consulted only for a new pile with a known placer; merging into
                // existing debris skips it.
                if (placer != null && !Protection.mayPlace(level, cell, placer)) return false;
                return level.setBlock(cell, DebrisBlock.of(kind, amount), Block.UPDATE_ALL);
            }
            // A cell that is neither debris nor free and supported passes the search on to the
            // cell below.
            cell = cell.below();
        }
        return false;
    }

    private static boolean supportedDebris(ServerLevel level, BlockPos pos) {
        BlockPos below = pos.below();
        BlockState base = level.getBlockState(below);
        // Debris needs only a non-empty collision shape below, unlike supported, so a slab carries
        // debris.
        return !(base.getBlock() instanceof DebrisBlock)
                && !base.getCollisionShape(level, below).isEmpty();
    }

    public static void dropAsLoot(ServerLevel level, Vec3 c, BlockState block) {
        // Drops are computed without a block entity at the block containing c. Each stack spawns
        // at c with the default pickup delay.
        if (block.isAir() || block.getBlock() instanceof DebrisBlock) return;
        for (ItemStack s : Block.getDrops(block, level, BlockPos.containing(c), null)) {
            ItemEntity e = new ItemEntity(level, c.x, c.y, c.z, s);
            e.setDefaultPickUpDelay();
            level.addFreshEntity(e);
        }
    }

    /** Keine lebenden, nicht zuschauenden Wesen in der Zelle. */
    public static boolean noBodies(ServerLevel level, BlockPos pos) {
        // Shrinking the box by 0.05 on each side leaves out entities that only touch the cell's
        // faces.
        return level.getEntitiesOfClass(LivingEntity.class, new AABB(pos).deflate(0.05),
                e -> e.isAlive() && !e.isSpectator()).isEmpty();
    }

    /** Prüft, ob {@code state} die Property besitzt. */
    private static <T extends Comparable<T>> boolean has(BlockState state, Property<T> prop) {
        return state.hasProperty(prop);
    }
}

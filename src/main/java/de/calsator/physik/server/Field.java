/*
 * Fills a near-square grid around an origin with test objects for physics and zombie checks. build
 * takes the list from candidates: every registered block that has a throw class and no block
 * entity or double half, in sorted id order. It then walks count slots two blocks apart, loads
 * each chunk, lays stone under unsupported spots and skips occupied ones. Slots rotate through
 * debris, side-laid items and upright objects, and build returns how many placements succeeded.
 */
package de.calsator.physik.server;

import de.calsator.physik.block.DebrisBlock;
import de.calsator.physik.core.PhysikRules;
import de.calsator.physik.core.Pose;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

/**
 * Dev helper: scatters debris, throwables and movables in a grid around a spot so
 * physics and zombie tests have material without hand-placing blocks.
 */
public final class Field {
    private Field() {}

    /** Blocks with a throw class, without block entity or double half, sorted by id. */
    static List<BlockState> candidates() {
        List<BlockState> picks = new ArrayList<>();
        List<String> ids = new ArrayList<>();
        for (Identifier loc : BuiltInRegistries.BLOCK.keySet()) ids.add(loc.toString());
        // Sorting the ids fixes the candidate order, so the same count places the same blocks in
        // the same slots on every run.
        Collections.sort(ids);
        for (String id : ids) {
            BlockState def = BuiltInRegistries.BLOCK.getValue(Identifier.parse(id)).defaultBlockState();
            if (def.hasBlockEntity() || def.hasProperty(BlockStateProperties.DOUBLE_BLOCK_HALF)) continue;
            if (PhysikRules.throwClass(def) == null) continue;
            picks.add(def);
        }
        return picks;
    }

    public static int build(ServerLevel level, BlockPos origin, int count) {
        List<BlockState> picks = candidates();
        // With no candidates nothing can be placed at all, so 0 is returned before any stone is
        // laid.
        if (picks.isEmpty()) return 0;
        int placed = 0;
        // Columns are the rounded-up square root of count; e.g. count 10 gives 4 columns, x
        // offsets 0, 2, 4, 6 and rows at z 0, 2, 4.
        int columns = (int) Math.ceil(Math.sqrt(count));
        DebrisBlock.Kind[] kinds = DebrisBlock.Kind.values();
        for (int i = 0; i < count; i++) {
            BlockPos pos = origin.offset((i % columns) * 2, 0, (i / columns) * 2);
            // Loads the chunk that holds the slot (block coordinate shifted right by 4) so the
            // support, free and placement calls below work on real terrain.
            level.getChunk(pos.getX() >> 4, pos.getZ() >> 4);
            if (!Placement.supported(level, pos)) level.setBlock(pos.below(), Blocks.STONE.defaultBlockState(), Block.UPDATE_CLIENTS);
            if (!Placement.free(level, pos)) continue;
            // Stepping by 7 through the candidates spreads the picks; e.g. with 50 candidates slot
            // 8 takes index 56 % 50 = 6.
            BlockState state = picks.get((i * 7) % picks.size());
            PhysikRules.ThrowClass tc = PhysikRules.throwClass(state);
            // i % 4 picks the mode: 0 is debris, 1 is side-laid, 2 and 3 are upright, so half the
            // slots hold upright objects.
            boolean ok = switch (i % 4) {
                // Debris of cycling kind and size.
                case 0 -> Placement.addDebris(level, pos, kinds[(i / 4) % kinds.length],
                        1 + (i / 4) % 4, null);
                // Side-laid items with varying yaw.
                case 1 -> Placement.place(level, pos, state, Pose.SIDE, (i * 3) % 16, 0, 0,
                        tc == null ? "" : tc.id(), null);
                // Upright movables in four orientations (0..12 step 4).
                default -> Placement.place(level, pos, state, Pose.UPRIGHT,
                        ((i * 5) % 4) * 4, 0, 0, tc == null ? "" : tc.id(), null);
            };
            if (ok) placed++;
        }
        return placed;
    }
}

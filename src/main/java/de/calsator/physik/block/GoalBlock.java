package de.calsator.physik.block;

import com.mojang.serialization.MapCodec;

import de.calsator.physik.B7Physik;

import java.util.Arrays;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jspecify.annotations.Nullable;

/** Das Tor: 3 breit, 2 hoch, aus sechs Teilen um den Master (untere Mitte).*/
public final class GoalBlock extends HorizontalDirectionalBlock {

    /** Teil 0..5: Spalte = part % 3 (links, Mitte, rechts), Reihe = part / 3 (unten, oben); 1 = Master. */
    public static final IntegerProperty PART = IntegerProperty.create("part", 0, 5);
    /**
     * The bottom-middle part. Only this part yields the gate item as loot.
     */
    public static final int MASTER = 1;

    /** Rahmenboxen in Pixeln relativ zur Masterzelle, ungedreht. */
    public static final double[][] BOXES = {
            { -16, 0, 0, -14.4, 32, 1.6 },  // Pfosten links vorn
            {  30.4, 0, 0, 32, 32, 1.6 },   // Pfosten rechts vorn
            { -14.4, 30.4, 0, 30.4, 32, 1.6 }, // Latte vorn
            { -16, 0, 15, 32, 1, 16 },      // Rahmen hinten unten
            { -16, 0, 15, -15, 32, 16 },    // Rahmen hinten links
            {  31, 0, 15, 32, 32, 16 },     // Rahmen hinten rechts
            { -16, 31, 15, 32, 32, 16 },    // Rahmen hinten oben
            // Streben zwischen vorn und hinten
            { -16, 31, 1.6, -15, 32, 15 },  // oben links
            {  31, 31, 1.6, 32, 32, 15 },   // oben rechts
            { -16, 0, 1.6, -15, 1, 15 },    // unten links
            {  31, 0, 1.6, 32, 1, 15 },     // unten rechts
            // Netz
            { -15, 1, 15.4, 31, 31, 15.6 },  // hinten
            { -15.6, 1, 1.6, -15.4, 31, 15 }, // links
            {  31.4, 1, 1.6, 31.6, 31, 15 },  // rechts
            { -15, 31.4, 1.6, 31, 31.6, 15 }, // oben
    };

    /** Form je Teil und Drehung. */
    private static final VoxelShape[][] SHAPES = new VoxelShape[6][4];
    static {
        for (int p = 0; p < 6; p++) {
            // u is the column (-1..1) and h the row (0..1), so the part's cell spans x from u*16
            // to u*16+16 and y from h*16 to h*16+16 in pixels.
            int u = p % 3 - 1;
            int h = p / 3;
            // Boxen auf die Zelle des Teils zuschneiden; Reste von hoechstens 0.01 px fallen weg.
            double[][] part = new double[BOXES.length][];
            int n = 0;
            for (double[] b : BOXES) {
                // Only x and y are clipped, because every box already lies within z 0..16.
                // Example: the left post (x -16..-14.4) stays whole in part 0 as local 0..1.6, and
                // is cut away for part 1, where x1 - x0 is negative.
                double x0 = Math.max(b[0], u * 16), x1 = Math.min(b[3], u * 16 + 16);
                double y0 = Math.max(b[1], h * 16), y1 = Math.min(b[4], h * 16 + 16);
                if (x1 - x0 <= 0.01 || y1 - y0 <= 0.01) continue;
                part[n++] = new double[]{x0 - u * 16, y0 - h * 16, b[2], x1 - u * 16, y1 - h * 16, b[5]};
            }
            // The rotations are indexed the same way as Direction.get2DDataValue in getShape.
            VoxelShape[] rots = HoopBlock.rotations(Arrays.copyOf(part, n));
            for (int r = 0; r < 4; r++) {
                // A missing rotation becomes an empty shape instead of null.
                SHAPES[p][r] = rots[r] == null ? Shapes.empty() : rots[r];
            }
        }
    }

    public GoalBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any()
                .setValue(FACING, Direction.NORTH)
                .setValue(PART, 1));
    }

    @Override
    protected MapCodec<GoalBlock> codec() {
        return simpleCodec(GoalBlock::new);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, PART);
    }

    /** Teil-Offset relativ zum Master (u = rechts der Facing, k nach oben). */
    public static BlockPos offset(Direction facing, int part) {
        // Example for facing north: the right side is east, so part 0 sits at (-1, 0, 0) and part
        // 5 at (1, 1, 0).
        int u = part % 3 - 1;
        int k = part / 3;
        Direction right = facing.getClockWise();
        return new BlockPos(right.getStepX() * u, k, right.getStepZ() * u);
    }

    /** Master aus jedem Teil. */
    public static BlockPos master(BlockPos pos, BlockState state) {
        // The inverse of offset; it works from any part, including the master, whose offset is (0,
        // 0, 0).
        return pos.subtract(offset(state.getValue(FACING), state.getValue(PART)));
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPES[state.getValue(PART)][state.getValue(FACING).get2DDataValue()];
    }

    @Override
    public @Nullable BlockState getStateForPlacement(BlockPlaceContext context) {
        // Die Facing zeigt zum Spieler.
        Direction facing = context.getHorizontalDirection().getOpposite();
        BlockPos base = context.getClickedPos();
        Level level = context.getLevel();
        // canBeReplaced statt isAir(): ersetzbare Bloecke wie Gras duerfen dem Tor weichen.
        for (int p = 0; p < 6; p++) {
            // The master's own cell is the clicked position, which the placement context has
            // already accepted.
            if (p == MASTER) continue;
            BlockPos pos = base.offset(offset(facing, p));
            // The bounds check rejects, for example, a top row above the build limit.
            if ((!level.getBlockState(pos).canBeReplaced(context)
                    || !level.isInWorldBounds(pos))) return null;
        }
        return defaultBlockState().setValue(FACING, facing).setValue(PART, MASTER);
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        // Parts are placed only on the server and reach clients through block updates.
        if (!level.isClientSide()) placeParts(level, pos, state.getValue(FACING));
    }

    /** Setzt alle Nicht-Master-Teile an ihre Plaetze. */
    public static void placeParts(Level level, BlockPos master, Direction facing) {
        BlockState part = B7Physik.GOAL.get().defaultBlockState().setValue(FACING, facing);
        for (int p = 0; p < 6; p++) {
            if (p == MASTER) continue;
            level.setBlock(master.offset(offset(facing, p)), part.setValue(PART, p), Block.UPDATE_ALL);
        }
    }

    @Override
    protected void affectNeighborsAfterRemoval(BlockState state, ServerLevel level, BlockPos pos, boolean movedByPiston) {
        // Irgendein Teil weg -> alle Teile weg.
        BlockPos base = master(pos, state);
        Direction facing = state.getValue(FACING);
        for (int p = 0; p < 6; p++) {
            BlockPos part = base.offset(offset(facing, p));
            if (part.equals(pos)) continue;
            BlockState ps = level.getBlockState(part);
            // Only parts matching this gate's facing and index are removed, so a neighboring gate
            // stays intact. Removing a part runs this method again for that part; parts already
            // gone fail the check, so the chain ends.
            if (ps.getBlock() instanceof GoalBlock && ps.getValue(FACING) == facing && ps.getValue(PART) == p) {
                // Nachbarn und Clients aktualisieren, ohne Drops
                level.setBlock(part, ps.getFluidState().createLegacyBlock(), 2 | 32 | 1);
            }
        }
        super.affectNeighborsAfterRemoval(state, level, pos, movedByPiston);
    }

    // Nicht-Master-Teile lassen das Tor beim Abbau selbst fallen (nicht im Kreativmodus).
    @Override
    public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) {
        // Non-master parts get no loot from getDrops, so the item is dropped here instead. The
        // master is then removed with drops suppressed, so exactly one item results.
        if (!level.isClientSide() && !player.isCreative()
                && state.getValue(PART) != 1) {
            Block.popResource(level, pos, new ItemStack(B7Physik.GOAL_ITEM.get()));
        }
        return super.playerWillDestroy(level, pos, state, player);
    }

    @Override
    protected List<ItemStack> getDrops(BlockState state, LootParams.Builder params) {
        // Nur der Master droppt das Tor.
        return state.getValue(PART) == MASTER ? List.of(new ItemStack(B7Physik.GOAL_ITEM.get())) : List.of();
    }

    @Override
    protected boolean propagatesSkylightDown(BlockState state) {
        return true;
    }
}

/*
 * Defines a facing-dependent hoop block that either sits flat against a wall or stands as a free
 * ring on a post, and animates a net shake through the three-value NET property. Placement picks
 * MOUNT and FACING from the clicked face, and getShape picks one of the precomputed rotated shapes
 * by MOUNT and FACING. The shake is a small state machine run by server scheduled ticks: shake
 * moves NET from 0 to 1, tick moves it from 1 to 2 and schedules one more tick, and that tick
 * returns it to 0.
 */
package de.calsator.physik.block;

import com.mojang.serialization.MapCodec;

import java.util.Locale;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Ringblock. MOUNT wall = Wandring, MOUNT mast = Ring mit Pfahl. NET spielt das
 * Schuetteln des Netzes ab (1 -> 2 -> 0).
 */
public final class HoopBlock extends HorizontalDirectionalBlock {

    public static final EnumProperty<Mount> MOUNT = EnumProperty.create("mount", Mount.class);
    public static final IntegerProperty NET = IntegerProperty.create("net", 0, 2);

    public HoopBlock(Properties p) {
        super(p);
        // Default is a north-facing wall hoop with the net at rest; setValue only works for
        // properties already added in createBlockStateDefinition.
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH)
                .setValue(MOUNT, Mount.WALL).setValue(NET, 0));
    }

    @Override
    protected MapCodec<HoopBlock> codec() {
        return simpleCodec(HoopBlock::new);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> b) {
        b.add(FACING, MOUNT, NET);
    }

    /** Form pro Blickachse; nord ist der gespeicherte Ursprung. */
    static VoxelShape[] rotations(double[][] boxen) {
        // Filled by get2DDataValue rather than the switch order, so getShape can look a shape up
        // with the same index.
        VoxelShape[] fuer2d = new VoxelShape[4];
        for (Direction d : Direction.Plane.HORIZONTAL) {
            int turns = switch (d) {
                case NORTH -> 0;
                case EAST -> 1;
                case SOUTH -> 2;
                case WEST -> 3;
                default -> 0;
            };
            VoxelShape form = Shapes.empty();
            for (double[] b : boxen) {
                double minX = b[0], minZ = b[2];
                double maxX = b[3], maxZ = b[5];
                // Each pass turns the box a quarter turn inside the 16-unit grid: the new X range
                // comes from the mirrored Z range and the new Z range from the old X range.
                // Example: the wall box x 0..16, z 15..16 becomes x 0..1, z 0..16 after the single
                // turn for EAST. Y is never changed.
                for (int t = 0; t < turns; t++) {
                    double altMinX = minX;
                    minX = 16 - maxZ;
                    double altMaxX = maxX;
                    maxX = 16 - minZ;
                    minZ = altMinX;
                    maxZ = altMaxX;
                }
                // All boxes of one facing are merged into a single shape, and each is clamped to
                // 0..16 on every axis.
                form = Shapes.or(form, Block.box(
                        Math.max(0, minX), Math.max(0, b[1]), Math.max(0, minZ),
                        Math.min(16, maxX), Math.min(16, b[4]), Math.min(16, maxZ)));
            }
            fuer2d[d.get2DDataValue()] = form;
        }
        return fuer2d;
    }

    private static final VoxelShape[] WALL = rotations(new double[][]{{0, 0, 15, 16, 15.2, 16}});
    private static final VoxelShape[] MAST = rotations(new double[][]{
            {0, 0, 5.25, 16, 15.2, 6.25},      // Panel
            {6.75, 0, 6.75, 9.25, 15.2, 9.25}  // Pfahl
    });

    @Override
    protected VoxelShape getShape(BlockState s, BlockGetter w, BlockPos p, CollisionContext ctx) {
        // The table is chosen by MOUNT, then the rotation by the same 2D index that rotations
        // stored it under.
        return (s.getValue(MOUNT) == Mount.MAST ? MAST : WALL)[s.getValue(FACING).get2DDataValue()];
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext ctx) {
        Direction face = ctx.getClickedFace();
        // A side face means the hoop hangs on the clicked block and faces out along that face.
        if (face.getAxis().isHorizontal()) {
            return defaultBlockState().setValue(FACING, face).setValue(MOUNT, Mount.WALL);
        }
        // Boden und Decke: als senkrechter Ring mit zum Spieler gerichteter Netzflaeche
        return defaultBlockState()
                .setValue(FACING, ctx.getHorizontalDirection().getOpposite())
                .setValue(MOUNT, Mount.MAST);
    }

    @Override
    protected void tick(BlockState s, ServerLevel sl, BlockPos p, RandomSource r) {
        int n = s.getValue(NET);
        if (n == 1) {
            // NET does not enter the shape, so the new state is only sent to clients; the
            // follow-up tick 4 ticks later ends the animation.
            sl.setBlock(p, s.setValue(NET, 2), Block.UPDATE_CLIENTS);
            sl.scheduleTick(p, this, 4);
        } else if (n == 2) {
            sl.setBlock(p, s.setValue(NET, 0), Block.UPDATE_CLIENTS);
        }
    }

    /** Startet das Schuetteln, wenn das Netz gerade ruht. */
    public static void shake(ServerLevel sl, BlockPos p, BlockState s) {
        // The block check comes first because getValue throws for a state without NET. Requiring
        // NET 0 means a shake that is already running is not restarted. The full sequence is 0 to
        // 1 now, 1 to 2 after three ticks, and 2 to 0 after four more.
        if (s.getBlock() instanceof HoopBlock && s.getValue(NET) == 0) {
            sl.setBlock(p, s.setValue(NET, 1), Block.UPDATE_CLIENTS);
            sl.scheduleTick(p, (HoopBlock) s.getBlock(), 3);
        }
    }

    public enum Mount implements StringRepresentable {
        WALL, MAST;

        @Override
        public String getSerializedName() {
            // Lowercased with Locale.ROOT, so the serialized names are wall and mast on every
            // system locale.
            return name().toLowerCase(Locale.ROOT);
        }
    }
}

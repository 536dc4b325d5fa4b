/*
 * Builds piece blocks whose count property is made per block, because its range depends on the
 * piece, and whose shape is taken from Stuecke.form and cached per state. The factory create must
 * be used. It parks the property in a thread-local so that createBlockStateDefinition, which runs
 * inside the Block constructor before any field is set, can add it. Pieces have no collision, can
 * be waterlogged, and rotate and mirror through FACING.
 */
package de.calsator.physik.block;

import de.calsator.physik.core.Stuecke;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ScheduledTickAccess;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.pathfinder.PathComputationType;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Block fuer Stuecke. Die Form kommt aus Stuecke.form nach id, einzel, zahl und
 * Blickrichtung; ohne Kollision.
 */
public final class StueckBlock extends Block {

    public static final EnumProperty<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;
    /**
     * Shared by all instances and keyed by name and range, so blocks with equal ranges reuse one
     * property object.
     */
    private static final Map<String, IntegerProperty> PROPS = new ConcurrentHashMap<>();
    private static final ThreadLocal<IntegerProperty> PENDING = new ThreadLocal<>();

    private static IntegerProperty prop(String name, int min, int max) {
        return PROPS.computeIfAbsent(name + ":" + min + ":" + max,
                k -> IntegerProperty.create(name, min, max));
    }

    /** Die Eigenschaft wird schon im Super-Konstruktor gebraucht, daher der Umweg ueber PENDING. */
    public static StueckBlock create(Properties props, String id, boolean einzel, int max) {
        // Single pieces count 0..max-1 under the name piece, and the rest form counts 1..max-1
        // under rest; the Math.max floors keep at least two values. Example: max 4 gives piece
        // 0..3 or rest 1..3, while max 1 gives piece 0..1 or rest 1..2.
        IntegerProperty zahl = einzel ? prop("piece", 0, Math.max(1, max - 1))
                : prop("rest", 1, Math.max(2, max - 1));
        PENDING.set(zahl);
        try {
            return new StueckBlock(props, id, einzel, zahl);
        } finally {
            // Cleared in finally, so a failed construction leaves no stale property for the next
            // block built on this thread.
            PENDING.remove();
        }
    }

    public final String id;
    public final boolean einzel;
    public final IntegerProperty zahl;

    /**
     * Per-instance shape cache, filled on the first request for each state.
     */
    private final Map<BlockState, VoxelShape> formen = new ConcurrentHashMap<>();

    private StueckBlock(Properties props, String id, boolean einzel, IntegerProperty zahl) {
        super(props);
        this.id = id;
        this.einzel = einzel;
        this.zahl = zahl;
        // Starts at the lowest value of the chosen range: 0 for piece and 1 for rest.
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH)
                .setValue(BlockStateProperties.WATERLOGGED, false)
                .setValue(zahl, einzel ? 0 : 1));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> b) {
        // Null means the constructor was reached without create; the state definition would then
        // lack the count property, so construction fails here.
        IntegerProperty p = PENDING.get();
        if (p == null) throw new IllegalStateException("StueckBlock nur \u00fcber create() anlegen");
        b.add(FACING, BlockStateProperties.WATERLOGGED, p);
    }

    @Override
    public MutableComponent getName() {
        // Rest blocks borrow the display name of the block named by def.original(). Single pieces,
        // unknown ids and lookups that give air keep the block's own name.
        if (!einzel) {
            Stuecke.Def def = Stuecke.defById(id);
            if (def != null) {
                Block b = BuiltInRegistries.BLOCK.getValue(Identifier.parse(def.original()));
                if (b != null && b != Blocks.AIR) {
                    return b.getName();
                }
            }
        }
        return super.getName();
    }

    @Override
    protected VoxelShape getShape(BlockState s, BlockGetter w, BlockPos p, CollisionContext ctx) {
        // The shape depends only on the fixed id and einzel plus the state's count and facing, so
        // caching by state is exact.
        return formen.computeIfAbsent(s, st -> Stuecke.form(id, einzel, st.getValue(zahl), st.getValue(FACING)));
    }

    @Override
    protected VoxelShape getCollisionShape(BlockState s, BlockGetter w, BlockPos p, CollisionContext ctx) {
        // Empty collision lets entities pass through, while getShape still supplies the outline.
        return Shapes.empty();
    }

    @Override
    protected boolean isPathfindable(BlockState s, PathComputationType t) {
        // Pathfinding treats the block as passable for every computation type, matching the
        // missing collision.
        return true;
    }

    @Override
    protected FluidState getFluidState(BlockState s) {
        // A waterlogged piece reports a still water source; otherwise it reports the default
        // fluid.
        return s.getValue(BlockStateProperties.WATERLOGGED) ? Fluids.WATER.getSource(false) : super.getFluidState(s);
    }

    @Override
    protected BlockState updateShape(BlockState s, LevelReader w, ScheduledTickAccess ticks,
                                     BlockPos p, Direction dir, BlockPos n, BlockState ns, RandomSource r) {
        if (s.getValue(BlockStateProperties.WATERLOGGED)) {
            // Schedules a water tick on every neighbour change so the contained water can flow;
            // the state itself is returned unchanged.
            ticks.scheduleTick(p, Fluids.WATER, Fluids.WATER.getTickDelay(w));
        }
        return s;
    }

    @Override
    protected BlockState rotate(BlockState s, Rotation rot) {
        return s.setValue(FACING, rot.rotate(s.getValue(FACING)));
    }

    @Override
    protected BlockState mirror(BlockState s, Mirror mir) {
        // Mirroring becomes the rotation that the mirror gives for the current facing, which is
        // then applied through rotate above.
        return s.rotate(mir.getRotation(s.getValue(FACING)));
    }
}

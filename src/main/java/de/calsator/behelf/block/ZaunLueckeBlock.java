package de.calsator.behelf.block;

import de.calsator.behelf.B7Behelf;
import de.calsator.behelf.Zustand;
import de.calsator.behelf.server.Stufe;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ScheduledTickAccess;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CrossCollisionBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/** Die Lücke im Zaun: ein Stumpf mit bis zu zwei Querstreben je Seite. */
public class ZaunLueckeBlock extends Block {

    /** Wie viele Querstreben die Lücke an einer Seite hat. Sie fallen ab, wenn
     *  der Nachbar sie nicht mehr hält — jede als eigener Gegenstand. */
    public enum Streben implements StringRepresentable {
        /**
         * Serialized as "keine", "eine" and "zwei" in block states, so renaming a constant breaks
         * saved states.
         */
        KEINE, EINE, ZWEI;
        @Override
        public String getSerializedName() { return name().toLowerCase(Locale.ROOT); }
    }

    public static final EnumProperty<Streben> NORTH = EnumProperty.create("north", Streben.class);
    public static final EnumProperty<Streben> EAST = EnumProperty.create("east", Streben.class);
    public static final EnumProperty<Streben> SOUTH = EnumProperty.create("south", Streben.class);
    public static final EnumProperty<Streben> WEST = EnumProperty.create("west", Streben.class);

    /** Zuordnung Richtung → Eigenschaft der jeweiligen Seite. */
    public static final Map<Direction, EnumProperty<Streben>> SEITE = Map.of(
            Direction.NORTH, NORTH,
            Direction.EAST, EAST,
            Direction.SOUTH, SOUTH,
            Direction.WEST, WEST);

    /** Der Stumpf bleibt immer stehen, egal wie viele Streben fehlen. */
    private static final VoxelShape STUMPF = Block.box(6, 0, 6, 10, 2.5, 10);

    // Streben nach Norden ausgerichtet; die anderen Seiten werden gedreht.
    private static final VoxelShape N_EINE = Block.box(7, 1.5, 0, 9, 6.5, 5.5);
    /**
     * The second strut sits higher (3.5 to 9.5) and is shorter (0 to 3), on top of the first.
     */
    private static final VoxelShape N_ZWEI = Shapes.or(N_EINE, Block.box(7, 3.5, 0, 9, 9.5, 3));

    private final String holz;
    /**
     * One shape per state, built on first use. With three values on four sides there are at most
     * 81 entries.
     */
    private final ConcurrentHashMap<BlockState, VoxelShape> formen = new ConcurrentHashMap<>();

    public ZaunLueckeBlock(BlockBehaviour.Properties p, String holz) {
        super(p);
        this.holz = holz;
        registerDefaultState(stateDefinition.any()
                .setValue(NORTH, Streben.KEINE).setValue(EAST, Streben.KEINE)
                .setValue(SOUTH, Streben.KEINE).setValue(WEST, Streben.KEINE));
    }

    public String holz() { return holz; }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> b) {
        b.add(NORTH, EAST, SOUTH, WEST);
    }

    /** Übernimmt die Verbindungen eines Zauns: jede verbundene Seite bekommt
     *  zwei Streben. */
    public BlockState vonZaun(BlockState zaun) {
        BlockState out = defaultBlockState();
        // Each side is checked on its own, so the map's iteration order does not matter. A fence
        // state without a side property is skipped.
        for (var e : Map.of(
                Direction.NORTH, CrossCollisionBlock.NORTH, Direction.EAST, CrossCollisionBlock.EAST,
                Direction.SOUTH, CrossCollisionBlock.SOUTH, Direction.WEST, CrossCollisionBlock.WEST).entrySet()) {
            var p = e.getValue();
            if (zaun.hasProperty(p) && zaun.getValue(p)) {
                out = out.setValue(SEITE.get(e.getKey()), Streben.ZWEI);
            }
        }
        return out;
    }

    /**
     * Works in block units 0 to 1. Example: N_EINE x 7/16 to 9/16, z 0 to 5.5/16 turned EAST
     * becomes x 10.5/16 to 1, z 7/16 to 9/16, touching the east face.
     */
    static VoxelShape rotate(VoxelShape s, Direction d) {
        VoxelShape out = Shapes.empty();
        for (var b : s.toAabbs()) {
            double x1 = b.minX, x2 = b.maxX, z1 = b.minZ, z2 = b.maxZ;
            double nx1, nx2, nz1, nz2;
            switch (d) {
                // Dreht die nach Norden zeigende Form zur gegebenen Seite,
                // von oben gesehen im Uhrzeigersinn.
                case EAST -> { nx1 = 1 - z2; nx2 = 1 - z1; nz1 = x1; nz2 = x2; }
                case SOUTH -> { nx1 = 1 - x2; nx2 = 1 - x1; nz1 = 1 - z2; nz2 = 1 - z1; }
                case WEST -> { nx1 = z1; nx2 = z2; nz1 = 1 - x2; nz2 = 1 - x1; }
                default -> { nx1 = x1; nx2 = x2; nz1 = z1; nz2 = z2; }
            }
            out = Shapes.or(out, Shapes.box(nx1, b.minY, nz1, nx2, b.maxY, nz2));
        }
        return out;
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        return formen.computeIfAbsent(state, ZaunLueckeBlock::berechne);
    }

    private static VoxelShape berechne(BlockState state) {
        // Every shape starts from the stump; struts are only added to it.
        VoxelShape out = STUMPF;
        for (var e : SEITE.entrySet()) {
            Streben s = state.getValue(e.getValue());
            if (s == Streben.KEINE) continue;
            out = Shapes.or(out, rotate(s == Streben.ZWEI ? N_ZWEI : N_EINE, e.getKey()));
        }
        return out;
    }

    // Kollision wie die sichtbare Form.
    @Override
    protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        return getShape(state, level, pos, ctx);
    }

    /** Ob der Nachbar eine Strebe hält: Zäune, Zauntore, Mauern oder eine
     *  feste Seite. Ein anderer Lückenblock hält keine Strebe. */
    static boolean haelt(BlockState s, LevelReader level,
                         BlockPos p, Direction seite) {
        // Two adjacent gaps never hold each other's struts, so struts facing each other both fall.
        if (s.getBlock() instanceof ZaunLueckeBlock) return false;
        return s.is(BlockTags.FENCES) || s.is(BlockTags.FENCE_GATES) || s.is(BlockTags.WALLS)
                || s.isFaceSturdy(level, p, seite);
    }

    @Override
    protected BlockState updateShape(
            BlockState state,
            LevelReader level, ScheduledTickAccess ticks,
            BlockPos pos, Direction direction, BlockPos neighborPos,
            BlockState neighborState,
            RandomSource random) {
        var p = SEITE.get(direction);
        // Up and down have no entry in SEITE and come back as null. These, and sides without
        // struts, leave the state unchanged.
        if (p == null || state.getValue(p) == Streben.KEINE) return state;
        // Die Seite bleibt, solange der Nachbar sie hält.
        if (haelt(neighborState, level, neighborPos, direction.getOpposite())) return state;

        // Die Streben dieser Seite fallen ab, jede als eigener Gegenstand.
        if (level instanceof ServerLevel sl) {
            // Items only spawn on a ServerLevel. On any other reader the side is still cleared,
            // just without drops.
            int wurf = (state.getValue(p) == Streben.ZWEI) ? 2 : 1;
            for (int i = 0; i < wurf; i++) {
                ItemStack wurfStrebe = new ItemStack(B7Behelf.waffe("querstrebe"));
                Zustand.setHerkunft(wurfStrebe, holz);
                // Jede Strebe bekommt ihre eigene Stufe.
                Stufe.setze(wurfStrebe, Stufe.welt(sl, pos, state, "strebe" + direction + i));
                // Keys differ by side and index, e.g. "strebenorth0" and "strebenorth1", so the
                // two struts of one side get separate levels. Each drop appears 0.3 toward that
                // side: for north at z + 0.2, 0.3 up.
                sl.addFreshEntity(new ItemEntity(sl,
                        pos.getX() + 0.5 + direction.getStepX() * 0.3,
                        pos.getY() + 0.3,
                        pos.getZ() + 0.5 + direction.getStepZ() * 0.3,
                        wurfStrebe));
            }
        }
        var neu = state.setValue(p, Streben.KEINE);
        // Once the last side has lost its struts, the whole gap turns into air.
        return leer(neu) ? Blocks.AIR.defaultBlockState() : neu;
    }

    static boolean leer(BlockState s) {
        for (var p : SEITE.values()) if (s.getValue(p) != Streben.KEINE) return false;
        return true;
    }

    /** Eine Lücke ohne jede Strebe wird zu Luft. */
    public void leerPruefen(ServerLevel level, BlockPos pos, BlockState state) {
        // UPDATE_ALL updates neighbours and sends the change to clients.
        if (leer(state)) level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
    }
}

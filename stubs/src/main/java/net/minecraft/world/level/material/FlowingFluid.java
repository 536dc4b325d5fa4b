// Stand-in for Minecraft: net.minecraft.world.level.material.FlowingFluid (a fluid with source and flowing forms that spreads by scheduled fluid ticks).
package net.minecraft.world.level.material;

import java.util.EnumMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public abstract class FlowingFluid extends Fluid {
    public static final BooleanProperty FALLING = BlockStateProperties.FALLING;
    public static final IntegerProperty LEVEL = BlockStateProperties.LEVEL_FLOWING;

    @Override
    protected void createFluidStateDefinition(StateDefinition.Builder<Fluid, FluidState> builder) {
        builder.add(FALLING);
    }

    public abstract Fluid getFlowing();
    public abstract Fluid getSource();
    protected abstract boolean canConvertToSource(ServerLevel level);
    protected abstract void beforeDestroyingBlock(LevelAccessor level, BlockPos pos, BlockState state);
    protected abstract int getSlopeFindDistance(LevelReader level);
    protected abstract int getDropOff(LevelReader level);

    public FluidState getSource(boolean falling) { return getSource().defaultFluidState().setValue(FALLING, falling); }
    public FluidState getFlowing(int amount, boolean falling) {
        return getFlowing().defaultFluidState().setValue(LEVEL, amount).setValue(FALLING, falling);
    }

    /** Stand fuer den Blockzustand: Quelle 0, fliessend 8 - Menge, fallend +8. */
    protected static int getLegacyLevel(FluidState state) {
        if (state.isSource()) return 0;
        return 8 - Math.min(state.getAmount(), 8) + (state.getValue(FALLING) ? 8 : 0);
    }

    /**
     * Fluid-Tick: eine fliessende Zelle nimmt den Stand an, den ihr die Nachbarn geben (ohne Zufluss vergeht sie),
     * dann breitet sich das Fluid aus.
     */
    @Override
    protected void tick(ServerLevel level, BlockPos pos, BlockState blockState, FluidState fluidState) {
        if (!fluidState.isSource()) {
            FluidState neu = neuerZustand(level, pos);
            if (neu.isEmpty()) {
                level.setBlock(pos, net.minecraft.world.level.block.Blocks.AIR.defaultBlockState(), 3);
                return;
            }
            if (neu != fluidState) {
                fluidState = neu;
                level.setBlock(pos, neu.createLegacyBlock(), 3);
                // Always the plain tick delay; Minecraft asks getSpreadDelay, which lava can
                // override to lengthen it.
                level.scheduleTick(pos, neu.getType(), getTickDelay(level));
            }
        }
        ausbreiten(level, pos, fluidState);
    }

    /**
     * Was in der Zelle stehen soll: fallend, wenn von oben dasselbe Fluid kommt; eine neue Quelle zwischen zwei
     * Quellen, wo das Fluid das darf; sonst der hoechste Nachbar weniger die Abnahme je Block.
     */
    private FluidState neuerZustand(ServerLevel level, BlockPos pos) {
        int hoechste = 0;
        int quellen = 0;
        // Counts every neighbouring cell of the same fluid, and the cell above likewise; Minecraft
        // skips a neighbour when the shapes of the two blocks close the face between them, such as
        // a slab or stair.
        for (Direction dir : Direction.Plane.HORIZONTAL) {
            FluidState n = level.getFluidState(pos.relative(dir));
            if (!isSame(n.getType())) continue;
            if (n.isSource()) quellen++;
            hoechste = Math.max(hoechste, n.getAmount());
        }
        if (quellen >= 2 && canConvertToSource(level)) {
            FluidState unten = level.getFluidState(pos.below());
            if (level.getBlockState(pos.below()).isSolid() || isSame(unten.getType()) && unten.isSource()) return getSource(false);
        }
        if (isSame(level.getFluidState(pos.above()).getType())) return getFlowing(8, true);
        int menge = hoechste - getDropOff(level);
        return menge <= 0 ? Fluids.EMPTY.defaultFluidState() : getFlowing(menge, false);
    }

    /** Erst nach unten; zur Seite nur, wo es nicht nach unten geht (oder eine Quelle ueber ihrem eigenen Fluid steht). */
    private void ausbreiten(ServerLevel level, BlockPos pos, FluidState fluidState) {
        if (fluidState.isEmpty()) return;
        BlockPos unten = pos.below();
        // Always a falling flow of 8 here; Minecraft works out the new state of the cell below as
        // it does for this cell, so that cell can also become a source.
        FluidState fallend = getFlowing(8, true);
        if (kannFliessen(level, unten, fallend.getType(), Direction.DOWN)) {
            setzen(level, unten, fallend);
            int quellen = 0;
            for (Direction dir : Direction.Plane.HORIZONTAL) if (istQuelle(level.getFluidState(pos.relative(dir)))) quellen++;
            if (quellen >= 3) seitwaerts(level, pos, fluidState);
        } else if (fluidState.isSource() || !istLoch(level, unten)) {
            seitwaerts(level, pos, fluidState);
        }
    }

    /** Zur Seite: in die Richtungen, die am schnellsten (bis zur Hangsuche weit) zu einem Loch fuehren. */
    private void seitwaerts(ServerLevel level, BlockPos pos, FluidState fluidState) {
        if (fluidState.getAmount() - getDropOff(level) <= 0) return;
        Map<Direction, FluidState> ziele = new EnumMap<>(Direction.class);
        int beste = 1000;
        for (Direction dir : Direction.Plane.HORIZONTAL) {
            BlockPos n = pos.relative(dir);
            if (!kannDurch(level, n)) continue;
            FluidState neu = neuerZustand(level, n);
            if (neu.isEmpty()) continue;
            int abstand = istLoch(level, n.below()) ? 0 : hangAbstand(level, n, 1, dir.getOpposite());
            if (abstand < beste) ziele.clear();
            if (abstand <= beste) {
                ziele.put(dir, neu);
                beste = abstand;
            }
        }
        for (var e : ziele.entrySet()) {
            BlockPos n = pos.relative(e.getKey());
            if (kannFliessen(level, n, e.getValue().getType(), e.getKey())) setzen(level, n, e.getValue());
        }
    }

    /** Schritte von der Zelle bis zum naechsten Loch, hoechstens so weit, wie die Hangsuche reicht (sonst 1000). */
    private int hangAbstand(ServerLevel level, BlockPos pos, int tiefe, Direction her) {
        int min = 1000;
        for (Direction dir : Direction.Plane.HORIZONTAL) {
            if (dir == her) continue;
            BlockPos n = pos.relative(dir);
            if (!kannDurch(level, n)) continue;
            if (istLoch(level, n.below())) return tiefe;
            if (tiefe < getSlopeFindDistance(level)) min = Math.min(min, hangAbstand(level, n, tiefe + 1, dir.getOpposite()));
        }
        return min;
    }

    private boolean istQuelle(FluidState state) { return isSame(state.getType()) && state.isSource(); }

    /** Nichts Festes steht in der Zelle (Luft, Fluessiges, Ersetzbares). */
    private static boolean kannHalten(BlockState state) { return !state.isSolid(); }

    private boolean kannDurch(BlockGetter level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        return kannHalten(state) && !istQuelle(state.getFluidState());
    }

    /** Ein Loch: die Zelle haelt dasselbe Fluid oder nimmt es auf. */
    private boolean istLoch(BlockGetter level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        return isSame(state.getFluidState().getType()) || kannHalten(state);
    }

    private boolean kannFliessen(BlockGetter level, BlockPos pos, Fluid fluid, Direction dir) {
        BlockState state = level.getBlockState(pos);
        return kannDurch(level, pos) && state.getFluidState().canBeReplacedWith(level, pos, fluid, dir);
    }

    /** Setzt das Fluid in die Zelle; was dort stand, wird weggespuelt. Unter und ueber der Welt bleibt nichts. */
    private void setzen(ServerLevel level, BlockPos pos, FluidState state) {
        if (level.isOutsideBuildHeight(pos)) return;
        BlockState alt = level.getBlockState(pos);
        if (!alt.isAir() && !(alt.getBlock() instanceof LiquidBlock)) beforeDestroyingBlock(level, pos, alt);
        // Always replaces the block; Minecraft hands the fluid to fluid-holding blocks such as
        // slabs, which become waterlogged instead of being washed away.
        level.setBlock(pos, state.createLegacyBlock(), 3);
    }
}

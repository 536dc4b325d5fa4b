// Stand-in for b7-deko: de.calsator.deko.machine.MachineBlock (a machine of several cells, each cell a block state).
package de.calsator.deko.machine;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

/**
 * Baukoerper sx (Breite, quer zur Blickrichtung, mittig am Anker) x sy (Hoehe) x sz (Tiefe, nach hinten).
 * Jede Zelle traegt Blickrichtung, ihren Zellindex (0 = Anker) und den Zustand der Maschine
 * (0..3, etwa Tuer zu/auf). Der Anker setzt beim Platzieren die uebrigen Zellen in freie Stellen.
 */
public class MachineBlock extends Block {
    public static final int MAX_ZELLEN = 64;
    public static final EnumProperty<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;
    public static final IntegerProperty CELL = IntegerProperty.create("cell", 0, MAX_ZELLEN - 1);
    public static final IntegerProperty STAGE = IntegerProperty.create("stage", 0, 3);

    /** Masse des Baukoerpers in Zellen. */
    public static final class Spec {
        public final int sx, sy, sz;

        public Spec(int sx, int sy, int sz) {
            if (sx < 1 || sy < 1 || sz < 1 || sx * sy * sz > MAX_ZELLEN) throw new IllegalArgumentException("Masse " + sx + "x" + sy + "x" + sz);
            this.sx = sx; this.sy = sy; this.sz = sz;
        }

        public int count() { return sx * sy * sz; }
    }

    public final Spec spec;

    public MachineBlock(Spec spec, Properties properties) {
        super(properties);
        this.spec = spec;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, CELL, STAGE);
    }

    /** Rechts von der Blickrichtung (im Uhrzeigersinn von oben). */
    private static Direction rechts(Direction f) {
        return switch (f) { case EAST -> Direction.SOUTH; case SOUTH -> Direction.WEST; case WEST -> Direction.NORTH; default -> Direction.EAST; };
    }

    /** Versatz der Zelle i vom Anker; Index 0 ist der Anker, die Breite liegt mittig (-sx/2 .. sx-1-sx/2). */
    private BlockPos offset(int i, Direction f) {
        int halbe = spec.sx / 2;
        int w = (i % spec.sx + halbe) % spec.sx - halbe;
        int y = i / spec.sx % spec.sy;
        int z = i / (spec.sx * spec.sy);
        Direction r = rechts(f), hinten = f.getOpposite();
        return new BlockPos(r.getStepX() * w + hinten.getStepX() * z, y, r.getStepZ() * w + hinten.getStepZ() * z);
    }

    /** Alle Zellen ab dem Anker, in Reihenfolge der Zellindizes. */
    public List<BlockPos> cells(BlockPos anchor, Direction facing) {
        List<BlockPos> l = new ArrayList<>(spec.count());
        for (int i = 0; i < spec.count(); i++) {
            BlockPos o = offset(i, facing);
            l.add(anchor.offset(o.getX(), o.getY(), o.getZ()));
        }
        return l;
    }

    /** Der Anker der Zelle an pos. */
    public BlockPos anchorOf(BlockPos pos, BlockState state) {
        BlockPos o = offset(state.getValue(CELL), state.getValue(FACING));
        return pos.offset(-o.getX(), -o.getY(), -o.getZ());
    }

    /** Zustand der Zelle i bei Blickrichtung facing und Maschinenzustand stage. */
    public BlockState cellState(int i, Direction facing, int stage) {
        return defaultBlockState().setValue(FACING, facing).setValue(CELL, i).setValue(STAGE, stage);
    }

    public int machineState(BlockState state) {
        return state.getValue(STAGE);
    }

    /** Setzt den Zustand an allen Zellen, die noch zu dieser Maschine gehoeren. */
    public void setMachineState(LevelAccessor level, BlockPos anchor, BlockState state, int value) {
        Direction f = state.getValue(FACING);
        List<BlockPos> zellen = cells(anchor, f);
        for (int i = 0; i < zellen.size(); i++) {
            BlockState s = level.getBlockState(zellen.get(i));
            if (s.getBlock() == this && s.getValue(CELL) == i && s.getValue(FACING) == f)
                level.setBlock(zellen.get(i), s.setValue(STAGE, value), 3);
        }
    }

    /** Der Anker fuellt die uebrigen Zellen, soweit dort Luft ist. */
    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        if (level.isClientSide() || state.getValue(CELL) != 0) return;
        Direction f = state.getValue(FACING);
        List<BlockPos> zellen = cells(pos, f);
        for (int i = 1; i < zellen.size(); i++) {
            if (level.getBlockState(zellen.get(i)).isAir())
                level.setBlock(zellen.get(i), cellState(i, f, state.getValue(STAGE)), 3);
        }
    }
}

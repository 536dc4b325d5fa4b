// Stand-in for b7-aufzug: de.calsator.aufzug.logik.AntriebBlockEntity (the elevator drive at the shaft's foot: stops, cabin row, state).
package de.calsator.aufzug.logik;

import de.calsator.aufzug.B7Aufzug;
import de.calsator.aufzug.block.Eig;
import de.morau.b7power.grid.GridRegion;
import de.morau.b7power.grid.GridRegions;
import de.morau.b7power.grid.GridService;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/** Der Schacht ist die Saeule ueber dem Antrieb; jede Schachttuer daneben (untere Haelfte) ist ein Halt. */
public class AntriebBlockEntity extends BlockEntity {
    static final int HOEHE = 64;

    private int[] halte = new int[0];
    private int kabine = Integer.MIN_VALUE;
    private BlockPos schrank;

    public AntriebBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) { super(type, pos, state); }

    /** Liest die Halte neu ein; eine neue Kabine steht am obersten Halt. false ohne Halt. */
    public boolean sichern() {
        if (getLevel() == null) return false;
        List<Integer> reihen = new ArrayList<>();
        for (int y = getBlockPos().getY() + 1; y <= getBlockPos().getY() + HOEHE; y++)
            for (Direction d : Direction.Plane.HORIZONTAL) {
                BlockState s = getLevel().getBlockState(new BlockPos(getBlockPos().getX(), y, getBlockPos().getZ()).relative(d));
                if (s.is(B7Aufzug.SCHACHTTUER.get()) && s.getValue(Eig.HAELFTE) == Eig.Haelfte.UNTEN) { reihen.add(y); break; }
            }
        halte = reihen.stream().mapToInt(Integer::intValue).toArray();
        if (halte.length > 0 && kabine == Integer.MIN_VALUE) versetzen(halte[halte.length - 1] - 1);
        return halte.length > 0;
    }

    public int halteIndex(int y) {
        for (int i = 0; i < halte.length; i++) if (halte[i] == y) return i;
        return -1;
    }
    public int kabineReihe() { return kabine; }
    public int[] halteReihen() { return halte.clone(); }
    public BlockPos schrank() { return schrank; }
    public boolean kaputt() { return false; }
    /** Versorgt das Stromnetz (b7-power) den Antrieb, faehrt er selbst und die Kurbel ruht. */
    public boolean strom() {
        if (!(getLevel() instanceof ServerLevel level)) return false;
        GridRegion r = GridRegions.at(level.getServer(), getBlockPos().getX(), getBlockPos().getZ());
        return r != null && !GridService.isDark(level.getServer(), r);
    }
    public boolean faehrt() { return false; }
    public int kabineHalt() {
        for (int i = 0; i < halte.length; i++) if (halte[i] - 1 == kabine) return i;
        return -1;
    }
    public String etagenText(int halt) { return halt < 0 ? "zwischen den Halten" : "Halt " + (halt + 1) + " von " + halte.length; }
    /** Per Reflexion gerufen (Notkurbel): setzt die Kabine in die Reihe. */
    void versetzen(int reihe) { kabine = reihe; setChanged(); }

    void schrank(BlockPos pos) { schrank = pos; setChanged(); }

    @Override protected void loadAdditional(ValueInput in) { kabine = in.getIntOr("kabine", Integer.MIN_VALUE); }
    @Override protected void saveAdditional(ValueOutput out) { out.putInt("kabine", kabine); }
}

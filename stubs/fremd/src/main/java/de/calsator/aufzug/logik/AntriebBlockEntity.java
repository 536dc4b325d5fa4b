// Stand-in for b7-aufzug: de.calsator.aufzug.logik.AntriebBlockEntity (the elevator drive: stops, cabin row, state).
package de.calsator.aufzug.logik;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class AntriebBlockEntity extends BlockEntity {
    public AntriebBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) { super(type, pos, state); }

    public boolean sichern() { return false; }
    public int halteIndex(int y) { return -1; }
    public int kabineReihe() { return 0; }
    public int[] halteReihen() { return new int[0]; }
    public BlockPos schrank() { return null; }
    public boolean kaputt() { return false; }
    public boolean strom() { return false; }
    public boolean faehrt() { return false; }
    public int kabineHalt() { return -1; }
    public String etagenText(int halt) { return ""; }
    /** Per Reflexion gerufen (Notkurbel). */
    void versetzen(int reihe) {}
}

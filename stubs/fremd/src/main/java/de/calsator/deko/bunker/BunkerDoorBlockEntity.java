// Stand-in for b7-deko: de.calsator.deko.bunker.BunkerDoorBlockEntity (a door's open state, jam and key toggle; it moves at once).
package de.calsator.deko.bunker;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public class BunkerDoorBlockEntity extends BlockEntity {
    private boolean offen;
    private int jam;

    public BunkerDoorBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) { super(type, pos, state); }

    public boolean moving() { return false; }
    public int jam() { return jam; }
    public void setJam(int jam) { this.jam = jam; setChanged(); }
    /** Der Schluessel (oder die Kurbel) schaltet das Tor um; ein geklemmtes Tor rührt sich nicht. */
    public boolean keyToggle(ServerPlayer player) {
        if (jam > 0) return false;
        offen(!offen);
        return true;
    }
    public boolean isOpen() { return offen; }

    void offen(boolean offen) { this.offen = offen; setChanged(); }

    @Override protected void loadAdditional(ValueInput in) { offen = in.getBooleanOr("offen", false); jam = in.getIntOr("jam", 0); }
    @Override protected void saveAdditional(ValueOutput out) { out.putBoolean("offen", offen); out.putInt("jam", jam); }
}

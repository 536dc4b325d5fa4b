// Stand-in for b7-aufzug: de.calsator.aufzug.logik.SchrankBlockEntity (the control cabinet linked to a drive).
package de.calsator.aufzug.logik;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class SchrankBlockEntity extends BlockEntity {
    private BlockPos antrieb;

    public SchrankBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) { super(type, pos, state); }

    public AntriebBlockEntity antrieb() {
        return antrieb != null && getLevel() != null && getLevel().getBlockEntity(antrieb) instanceof AntriebBlockEntity be ? be : null;
    }

    /** Verknuepft den Schrank mit dem naechsten Antrieb in 8 Bloecken. */
    public void verknuepfen(ServerLevel level) {
        BlockPos p = getBlockPos();
        for (BlockPos q : BlockPos.betweenClosed(p.offset(-8, -8, -8), p.offset(8, 8, 8)))
            if (level.getBlockEntity(q) instanceof AntriebBlockEntity be) {
                antrieb = q.immutable();
                be.schrank(p);
                setChanged();
                return;
            }
    }
}

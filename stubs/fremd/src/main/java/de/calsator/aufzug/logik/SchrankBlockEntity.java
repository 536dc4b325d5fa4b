// Stand-in for b7-aufzug: de.calsator.aufzug.logik.SchrankBlockEntity (the control cabinet linked to a drive).
package de.calsator.aufzug.logik;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class SchrankBlockEntity extends BlockEntity {
    public SchrankBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) { super(type, pos, state); }

    public AntriebBlockEntity antrieb() { return null; }
    public void verknuepfen(ServerLevel level) {}
}

// Stand-in for b7-deko: de.calsator.deko.bunker.BunkerDoorBlockEntity (a door's motion, jam and key toggle).
package de.calsator.deko.bunker;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class BunkerDoorBlockEntity extends BlockEntity {
    public BunkerDoorBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) { super(type, pos, state); }

    public boolean moving() { return false; }
    public int jam() { return 0; }
    public void setJam(int jam) {}
    public boolean keyToggle(ServerPlayer player) { return false; }
    public boolean isOpen() { return false; }
}

// Stand-in for b7-aufzug: de.calsator.aufzug.logik.Aufzug (lookups from shaft doors to the drive).
package de.calsator.aufzug.logik;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.state.BlockState;

public final class Aufzug {
    private Aufzug() {}

    public static AntriebBlockEntity antriebVonTuer(ServerLevel level, BlockPos pos, BlockState state) { return null; }
    public static List<BlockPos> tuerZellen(ServerLevel level, BlockPos pos, BlockState state) { return List.of(); }
    public static void stemmen(ServerPlayer player, BlockPos pos, boolean an) {}
}

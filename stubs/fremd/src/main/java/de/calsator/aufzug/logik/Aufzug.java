// Stand-in for b7-aufzug: de.calsator.aufzug.logik.Aufzug (lookups from shaft doors to the drive).
package de.calsator.aufzug.logik;

import de.calsator.aufzug.B7Aufzug;
import de.calsator.aufzug.block.Eig;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.state.BlockState;

public final class Aufzug {
    private Aufzug() {}

    /** Der Antrieb am Fuss eines Schachts neben der Tuer. */
    public static AntriebBlockEntity antriebVonTuer(ServerLevel level, BlockPos pos, BlockState state) {
        BlockPos unten = tuerZellen(level, pos, state).getFirst();
        for (Direction d : Direction.Plane.HORIZONTAL) {
            BlockPos saeule = unten.relative(d);
            for (int y = saeule.getY() - 1; y >= saeule.getY() - AntriebBlockEntity.HOEHE; y--)
                if (level.getBlockEntity(new BlockPos(saeule.getX(), y, saeule.getZ())) instanceof AntriebBlockEntity be) return be;
        }
        return null;
    }

    /** Die Zellen der Tuer, die untere zuerst. */
    public static List<BlockPos> tuerZellen(ServerLevel level, BlockPos pos, BlockState state) {
        BlockPos unten = state.getValue(Eig.HAELFTE) == Eig.Haelfte.OBEN ? pos.below() : pos;
        List<BlockPos> zellen = new ArrayList<>(List.of(unten));
        if (level.getBlockState(unten.above()).is(B7Aufzug.SCHACHTTUER.get())) zellen.add(unten.above());
        return zellen;
    }

    /** Ein Spieler stemmt die Tuer auf oder laesst sie los; die Tueren des Stand-ins oeffnen sich nicht. */
    public static void stemmen(ServerPlayer player, BlockPos pos, boolean an) {}
}

// Stand-in for DTCCore (b7_core): de.morau.dtccore.api.BlockHitApi (listeners told of hits on blocks).
package de.morau.dtccore.api;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;

public final class BlockHitApi {
    private static final List<Listener> LISTENERS = new CopyOnWriteArrayList<>();

    private BlockHitApi() {}

    @FunctionalInterface
    public interface Listener {
        /** true: der Treffer ist erledigt. */
        boolean onHit(ServerLevel level, BlockPos pos, BlockState state, BlockHpApi.DamageKind kind, ServerPlayer by, Entity attacker);
    }

    public static void register(Listener listener) { LISTENERS.add(listener); }

    /** Meldet den Treffer allen Hoerern; true, wenn einer ihn erledigt. */
    public static boolean dispatch(ServerLevel level, BlockPos pos, BlockState state, BlockHpApi.DamageKind kind, ServerPlayer by, Entity attacker) {
        boolean erledigt = false;
        for (Listener l : LISTENERS) erledigt |= l.onHit(level, pos, state, kind, by, attacker);
        return erledigt;
    }
}

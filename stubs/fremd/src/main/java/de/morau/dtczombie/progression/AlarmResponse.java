// Stand-in for DTCZombie (b7_zombies): de.morau.dtczombie.progression.AlarmResponse (zombies answering an alarm).
package de.morau.dtczombie.progression;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public final class AlarmResponse {
    private AlarmResponse() {}

    public static void start(ServerLevel level, BlockPos pos, ServerPlayer player) {}
}

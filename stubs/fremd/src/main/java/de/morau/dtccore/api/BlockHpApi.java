// Stand-in for DTCCore (b7_core): de.morau.dtccore.api.BlockHpApi (block hit points and who may change a block).
package de.morau.dtccore.api;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public final class BlockHpApi {
    private BlockHpApi() {}

    public static boolean canModify(ServerPlayer player, ServerLevel level, BlockPos pos) { return true; }

    /** Art eines Treffers auf einen Block. */
    public enum DamageKind { MELEE, ZOMBIE, PROJECTILE, SHOTGUN, ARMOR_PIERCING, EXPLOSION, TOOL }
}

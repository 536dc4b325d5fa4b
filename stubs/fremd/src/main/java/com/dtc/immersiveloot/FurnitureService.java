// Stand-in for b7-loot: com.dtc.immersiveloot.FurnitureService (opens a piece of furniture for a player).
package com.dtc.immersiveloot;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;

/** Haelt jedes Oeffnen fest und schreibt es aus (ein Menue gibt es hier nicht). */
public final class FurnitureService {
    public record Geoeffnet(ServerPlayer player, BlockPos pos, FurnitureProfile profile, int section) {}

    public static final List<Geoeffnet> GEOEFFNET = new CopyOnWriteArrayList<>();

    private FurnitureService() {}

    public static void open(ServerPlayer player, BlockPos pos, FurnitureProfile profile, int section) {
        GEOEFFNET.add(new Geoeffnet(player, pos.immutable(), profile, section));
        System.out.println("[b7-loot] geoeffnet " + profile.id() + " bei " + pos.toShortString() + " fuer "
                + player.getGameProfile().name() + " (Fach " + section + ")");
    }
}

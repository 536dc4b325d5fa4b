// Stand-in for Minecraft: net.minecraft.world.entity.npc.VillagerTrades (villager trade offers per profession and level).
package net.minecraft.world.entity.npc;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;

public final class VillagerTrades {
    private VillagerTrades() {}

    /** Ein Handelsangebot-Erzeuger. */
    @FunctionalInterface
    public interface ItemListing {
        Object getOffer(ServerLevel level, Entity trader, RandomSource random);
    }
}

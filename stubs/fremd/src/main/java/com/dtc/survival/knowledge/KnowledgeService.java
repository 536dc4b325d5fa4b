// Stand-in for b7-survival: com.dtc.survival.knowledge.KnowledgeService (a player's knowledge points).
package com.dtc.survival.knowledge;

import net.minecraft.server.level.ServerPlayer;

public final class KnowledgeService {
    private KnowledgeService() {}

    public static int points(ServerPlayer player, KnowledgeSeries series) { return 0; }
}

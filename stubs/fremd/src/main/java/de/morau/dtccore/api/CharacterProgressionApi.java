// Stand-in for DTCCore (b7_core): de.morau.dtccore.api.CharacterProgressionApi (a player's skill ranks).
package de.morau.dtccore.api;

import de.morau.dtccore.api.skill.CharacterSkillRanks;
import java.util.Optional;
import java.util.UUID;
import net.minecraft.server.MinecraftServer;

public final class CharacterProgressionApi {
    private CharacterProgressionApi() {}

    public static Optional<CharacterSkillRanks.Snapshot> skillRanksSnapshot(MinecraftServer server, UUID player) { return Optional.empty(); }
}

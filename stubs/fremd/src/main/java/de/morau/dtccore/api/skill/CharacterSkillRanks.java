// Stand-in for DTCCore (b7_core): de.morau.dtccore.api.skill.CharacterSkillRanks (skill roles and a rank snapshot).
package de.morau.dtccore.api.skill;

import java.util.Optional;

public final class CharacterSkillRanks {
    private CharacterSkillRanks() {}

    public enum Role {
        AWARENESS;
        public static Optional<Role> fromId(String id) { return Optional.empty(); }
    }

    public interface Snapshot {
        int rank(Role role);
    }
}

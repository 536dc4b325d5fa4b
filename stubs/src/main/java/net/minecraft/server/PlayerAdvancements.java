// Stand-in for Minecraft: net.minecraft.server.PlayerAdvancements (the criteria a player has reached).
package net.minecraft.server;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.resources.Identifier;

public class PlayerAdvancements {
    private final Map<Identifier, Set<String>> erreicht = new LinkedHashMap<>();

    /** Vergibt das Kriterium; true, wenn es neu war. */
    public boolean award(AdvancementHolder advancement, String criterion) {
        // This only records and prints the criterion; the game also grants rewards and notifies
        // the player once an advancement is done.
        boolean neu = erreicht.computeIfAbsent(advancement.id(), k -> new LinkedHashSet<>()).add(criterion);
        if (neu) System.out.println("[Advancement] " + advancement.id() + " / " + criterion);
        return neu;
    }

}

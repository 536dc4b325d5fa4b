// Stand-in for Minecraft: net.minecraft.world.level.gamerules.GameRules (the level's game rules with their values).
package net.minecraft.world.level.gamerules;

import java.util.HashMap;
import java.util.Map;

public class GameRules {
    public static final GameRule<Boolean> MOB_GRIEFING = new GameRule<>("mob_griefing", true);
    public static final GameRule<Boolean> KEEP_INVENTORY = new GameRule<>("keep_inventory", false);

    private final Map<GameRule<?>, Object> werte = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T> T get(GameRule<T> rule) { return werte.containsKey(rule) ? (T) werte.get(rule) : rule.defaultValue(); }
    public <T> void set(GameRule<T> rule, T value) { werte.put(rule, value); }
}

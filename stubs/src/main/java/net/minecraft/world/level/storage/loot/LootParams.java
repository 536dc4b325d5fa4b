// Stand-in for Minecraft: net.minecraft.world.level.storage.loot.LootParams (the level and values a loot roll sees).
package net.minecraft.world.level.storage.loot;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.context.ContextKey;
import net.minecraft.util.context.ContextKeySet;

public class LootParams {
    private final ServerLevel level;
    private final Map<ContextKey<?>, Object> werte;

    private LootParams(ServerLevel level, Map<ContextKey<?>, Object> werte) { this.level = level; this.werte = Map.copyOf(werte); }

    public ServerLevel getLevel() { return level; }

    @SuppressWarnings("unchecked")
    public <T> T getParameter(ContextKey<T> key) { return (T) werte.get(key); }

    public static class Builder {
        private final ServerLevel level;
        private final Map<ContextKey<?>, Object> werte = new HashMap<>();

        public Builder(ServerLevel level) { this.level = level; }

        public <T> Builder withParameter(ContextKey<T> key, T value) { werte.put(key, value); return this; }

        @SuppressWarnings("unchecked")
        public <T> T getOptionalParameter(ContextKey<T> key) { return (T) werte.get(key); }

        public <T> T getParameter(ContextKey<T> key) {
            T v = getOptionalParameter(key);
            if (v == null) throw new java.util.NoSuchElementException(key.toString());
            return v;
        }

        public ServerLevel getLevel() { return level; }

        /** Baut die Parameter; fremde Schluessel verweigert der Satz wie im Spiel. */
        public LootParams create(ContextKeySet set) {
            // Only keys outside the set are refused here; Minecraft's builder also throws when a
            // key that the set requires is missing.
            for (ContextKey<?> k : werte.keySet())
                if (!set.allowed().contains(k)) throw new IllegalArgumentException("Parameter nicht erlaubt: " + k);
            return new LootParams(level, werte);
        }
    }
}

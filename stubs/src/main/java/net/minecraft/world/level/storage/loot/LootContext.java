// Stand-in for Minecraft: net.minecraft.world.level.storage.loot.LootContext (where, with which values and with what randomness loot is rolled).
package net.minecraft.world.level.storage.loot;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.util.context.ContextKey;

public class LootContext {
    private final LootParams params;
    private final RandomSource random;

    public LootContext(LootParams params, RandomSource random) {
        this.params = params;
        this.random = random;
    }

    public ServerLevel getLevel() { return params.getLevel(); }
    public RandomSource getRandom() { return random; }

    /** Ein Wert der Parameter, oder null, wo er fehlt. */
    public <T> T getOptionalParameter(ContextKey<T> key) { return params.getParameter(key); }
}

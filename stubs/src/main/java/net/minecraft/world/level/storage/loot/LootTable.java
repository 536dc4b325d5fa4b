// Stand-in for Minecraft: net.minecraft.world.level.storage.loot.LootTable (a loot table; only the empty one so far).
package net.minecraft.world.level.storage.loot;

import java.util.function.Consumer;
import net.minecraft.world.item.ItemStack;

public class LootTable {
    public static final LootTable EMPTY = new LootTable();

    /** Wuerfelt die Beute, ohne Modifikatoren. */
    public void getRandomItemsRaw(LootContext context, Consumer<ItemStack> output) {}

    /** Wuerfelt die Beute zu den Parametern. */
    public void getRandomItems(LootParams params, Consumer<ItemStack> output) {
        getRandomItemsRaw(new LootContext(params.getLevel(), params.getLevel().getRandom()), output);
    }
}

// Stand-in for Minecraft: net.minecraft.server.Bootstrap (fills the built-in registries with the vanilla entries).
package net.minecraft.server;

public final class Bootstrap {
    private static volatile boolean isBootstrapped;

    private Bootstrap() {}

    public static synchronized void bootStrap() {
        if (isBootstrapped) return;
        isBootstrapped = true;
        // Reihenfolge wie im Spiel: Klaenge, Wirkungen, Bloecke, Wesen, Items, Menues.
        touch(net.minecraft.sounds.SoundEvents.BUCKET_FILL);
        touch(net.minecraft.core.component.DataComponents.DAMAGE);
        touch(net.minecraft.world.effect.MobEffects.SPEED);
        touch(net.minecraft.world.level.material.Fluids.EMPTY);
        touch(net.minecraft.world.level.block.Blocks.AIR);
        touch(net.minecraft.world.level.block.entity.BlockEntityType.CHEST);
        touch(net.minecraft.world.entity.EntityType.PLAYER);
        touch(net.minecraft.world.entity.EntityTypes.IRON_GOLEM);
        touch(net.minecraft.world.item.Items.AIR);
        touch(net.minecraft.world.inventory.MenuType.GENERIC_9x3);
        touch(net.minecraft.world.item.crafting.RecipeSerializer.SMOKING_RECIPE);
        touch(net.minecraft.world.level.storage.loot.predicates.LootItemConditions.SURVIVES_EXPLOSION);
    }

    /**
     * touch ignores its argument, so reading each field only forces that class to load and fill
     * its entries; the game's bootstrap also freezes and validates the registries.
     */
    private static void touch(Object o) {}
}

// Stand-in for Minecraft: net.minecraft.client.renderer.item.ItemModel (model of an item stack).
package net.minecraft.client.renderer.item;

public interface ItemModel {
    /** Fuellt den Zustand fuer einen Stapel in diesem Anzeige-Kontext. */
    void update(ItemStackRenderState state, net.minecraft.world.item.ItemStack stack, ItemModelResolver resolver,
            net.minecraft.world.item.ItemDisplayContext context, net.minecraft.world.level.Level level,
            net.minecraft.world.entity.LivingEntity owner, int seed);

    interface Unbaked {
        com.mojang.serialization.MapCodec<? extends Unbaked> type();

        ItemModel bake(BakingContext context);
    }

    /** Was beim Backen zur Hand ist (ohne Grafik nichts). */
    record BakingContext() {
    }
}

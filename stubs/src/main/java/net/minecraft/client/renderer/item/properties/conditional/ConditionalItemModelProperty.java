// Stand-in for Minecraft: net.minecraft.client.renderer.item.properties.conditional.ConditionalItemModelProperty (boolean item model property).
package net.minecraft.client.renderer.item.properties.conditional;

public interface ConditionalItemModelProperty {
    boolean get(net.minecraft.world.item.ItemStack stack, net.minecraft.client.multiplayer.ClientLevel level, net.minecraft.world.entity.LivingEntity entity,
                int seed, net.minecraft.world.item.ItemDisplayContext displayContext);

    com.mojang.serialization.MapCodec<? extends ConditionalItemModelProperty> type();
}

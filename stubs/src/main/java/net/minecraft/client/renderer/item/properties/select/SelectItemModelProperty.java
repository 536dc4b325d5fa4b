// Stand-in for Minecraft: net.minecraft.client.renderer.item.properties.select.SelectItemModelProperty (item model switch property).
package net.minecraft.client.renderer.item.properties.select;

import com.mojang.serialization.MapCodec;

public interface SelectItemModelProperty<T> {
    record Type<P extends SelectItemModelProperty<T>, T>(MapCodec<P> codec) {
    }
}

/*
 * An item-model condition that is true only in first-person display contexts while
 * VivecraftBridge.active() reports VR, which includes the simulator. MAP_CODEC is a unit codec
 * with no fields, and type() returns it so the model system can encode this record.
 */
package de.calsator.physik.client;

import com.mojang.serialization.MapCodec;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.item.properties.conditional.ConditionalItemModelProperty;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.jspecify.annotations.Nullable;

/**
 * Item-Modell-Bedingung: wahr in der Ich-Perspektive, solange Vivecraft aktiv ist.
 */
public record VrHandProperty() implements ConditionalItemModelProperty {
    public static final MapCodec<VrHandProperty> MAP_CODEC = MapCodec.unit(new VrHandProperty());

    @Override
    public boolean get(ItemStack stack, @Nullable ClientLevel level, @Nullable LivingEntity owner, int seed, ItemDisplayContext ctx) {
        // The first-person check comes first, so other display contexts never reach the reflective
        // Vivecraft call.
        return ctx.firstPerson() && VivecraftBridge.active();
    }

    @Override
    public MapCodec<VrHandProperty> type() {
        return MAP_CODEC;
    }
}

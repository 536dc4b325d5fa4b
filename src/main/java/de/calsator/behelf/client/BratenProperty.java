package de.calsator.behelf.client;

import com.mojang.serialization.MapCodec;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.item.properties.conditional.ConditionalItemModelProperty;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.jspecify.annotations.Nullable;

/**
 * Bedingte Item-Modell-Eigenschaft der Brat-Haltung: wahr, wenn der Modus BRATEN
 * aktiv ist und das Item in der Haupthand des eigenen Spielers liegt, ausser in
 * der GUI-Darstellung.
 */
public record BratenProperty() implements ConditionalItemModelProperty {
	/**
	 * Unit codec: the property has no fields, so it always decodes to this same instance.
	 */
	public static final MapCodec<BratenProperty> MAP_CODEC = MapCodec.unit(new BratenProperty());

	@Override
	public boolean get(ItemStack stack, @Nullable ClientLevel level, @Nullable LivingEntity entity,
			int seed, ItemDisplayContext displayContext) {
		if (ZerlegenClient.modus != ZerlegenClient.Modus.BRATEN || entity == null) return false;
		// The stack is compared by identity, so only the exact stack held in the main hand counts,
		// not an equal copy.
		Minecraft mc = Minecraft.getInstance();
		// Nur der eigene Spieler mit dem Item in der Haupthand; keine GUI-Vorschau.
		return entity == mc.player
				&& stack == mc.player.getMainHandItem()
				&& displayContext != ItemDisplayContext.GUI;
	}

	@Override
	public MapCodec<BratenProperty> type() {
		return MAP_CODEC;
	}
}

package de.calsator.neofab.mixin;

import net.minecraft.client.renderer.FirstPersonHandsAndItemsRenderer;

import org.spongepowered.asm.mixin.Mixin;

/** Anker für das Klient-Ziel von {@code Umformen} (siehe {@link HakenAnkerMixin}). */
@Mixin(FirstPersonHandsAndItemsRenderer.class)
public abstract class HakenAnkerKlientMixin {
}

// Stand-in for Minecraft: net.minecraft.world.entity.InsideBlockEffectApplier (collects effects of blocks an entity is inside).
package net.minecraft.world.entity;

public interface InsideBlockEffectApplier {
    InsideBlockEffectApplier NOOP = new InsideBlockEffectApplier() {};
}

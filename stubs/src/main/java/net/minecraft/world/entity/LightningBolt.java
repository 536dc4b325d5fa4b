// Stand-in for Minecraft: net.minecraft.world.entity.LightningBolt (a lightning strike; harmless here).
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

/**
 * Unlike Minecraft's bolt, this one has no tick of its own, so it lights no fire and damages
 * nothing.
 */
public class LightningBolt extends Entity {
    public LightningBolt(EntityType<? extends LightningBolt> type, Level level) { super(type, level); }
}

// Stand-in: Minecraft (net.minecraft.world.entity.Avatar), Geruest.
package net.minecraft.world.entity;

public interface Avatar {
}

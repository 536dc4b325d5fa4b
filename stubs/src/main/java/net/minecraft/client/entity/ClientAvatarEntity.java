// Stand-in for Minecraft: net.minecraft.client.entity.ClientAvatarEntity (client side of a player-like entity).
package net.minecraft.client.entity;

public interface ClientAvatarEntity {
}

// Stand-in for Minecraft: net.minecraft.client.entity.ClientMannequin (client mannequin entity).
package net.minecraft.client.entity;

public abstract class ClientMannequin implements ClientAvatarEntity {
}

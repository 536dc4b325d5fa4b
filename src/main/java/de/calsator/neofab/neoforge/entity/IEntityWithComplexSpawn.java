/*
 * Declares two hooks an entity implements to write and then read back its extra spawn data through
 * a registry-aware buffer.
 */
package de.calsator.neofab.neoforge.entity;

import net.minecraft.network.RegistryFriendlyByteBuf;

public interface IEntityWithComplexSpawn {
	void writeSpawnData(RegistryFriendlyByteBuf buf);
	void readSpawnData(RegistryFriendlyByteBuf buf);
}

// Stand-in: Minecraft (net.minecraft.world.level.storage.PlayerDataStorage), Geruest.
package net.minecraft.world.level.storage;

public class PlayerDataStorage {
}

// Stand-in for Minecraft: net.minecraft.world.level.storage.PlayerDataStorage (saved player data; nothing is written here).
package net.minecraft.world.level.storage;

import net.minecraft.world.entity.player.Player;

public class PlayerDataStorage {
    public void save(Player player) {}
}

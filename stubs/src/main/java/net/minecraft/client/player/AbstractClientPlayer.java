// Stand-in for Minecraft: net.minecraft.client.player.AbstractClientPlayer (a player on the client).
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.entity.ClientAvatarEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public abstract class AbstractClientPlayer extends Player implements ClientAvatarEntity {
    /**
     * Minecraft's constructor takes a ClientLevel, while this one accepts any Level.
     */
    protected AbstractClientPlayer(Level level, GameProfile profile) {
        super(level, profile);
    }
}

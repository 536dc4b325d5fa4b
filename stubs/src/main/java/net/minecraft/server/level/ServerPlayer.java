// Stand-in for Minecraft: net.minecraft.server.level.ServerPlayer (a player on the server; messages print to stdout).
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;

public class ServerPlayer extends Player {
    private final MinecraftServer server;
    public ServerGamePacketListenerImpl connection;
    public final ServerPlayerGameMode gameMode;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.server = server;
        this.gameMode = new ServerPlayerGameMode(this);
    }

    @Override public ServerLevel level() { return (ServerLevel) super.level(); }
    @Override public MinecraftServer getServer() { return server; }

    @Override public boolean isSpectator() { return gameMode.getGameModeForPlayer() == GameType.SPECTATOR; }
    @Override public boolean isCreative() { return gameMode.getGameModeForPlayer() == GameType.CREATIVE; }

    public boolean setGameMode(GameType mode) { return gameMode.changeGameModeForPlayer(mode); }

    @Override public void sendSystemMessage(Component message) { sendSystemMessage(message, false); }

    public void sendSystemMessage(Component message, boolean overlay) {
        System.out.println((overlay ? "[Aktionsleiste] " : "[Chat] ") + message.getString());
    }

    @Override public void displayClientMessage(Component message, boolean actionBar) { sendSystemMessage(message, actionBar); }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(server, level(), this, position(), server.getProfilePermissions(getGameProfile()), getGameProfile().name());
    }
}

// Stand-in for Minecraft: net.minecraft.commands.CommandSourceStack (who runs a command, where, with which rights).
package net.minecraft.commands;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import java.util.function.Supplier;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class CommandSourceStack {
    public static final SimpleCommandExceptionType ERROR_NOT_PLAYER = new SimpleCommandExceptionType(new LiteralMessage("Ein Spieler wird benoetigt, um diesen Befehl auszufuehren"));
    public static final SimpleCommandExceptionType ERROR_NOT_ENTITY = new SimpleCommandExceptionType(new LiteralMessage("Ein Objekt wird benoetigt, um diesen Befehl auszufuehren"));

    private final MinecraftServer server;
    private final ServerLevel level;
    private final Entity entity;
    private final Vec3 position;
    private final int permissionLevel;
    private final String textName;
    private final CommandSource source;
    private final net.minecraft.world.phys.Vec2 rotation;

    /** Quelle mit eigener Ausgabe (z. B. Klient-Befehle); der Server kommt aus der Welt, falls eine da ist. */
    public CommandSourceStack(CommandSource source, Vec3 position, net.minecraft.world.phys.Vec2 rotation, ServerLevel level, int permissionLevel,
                              String textName, Entity entity) {
        this.source = source;
        this.server = level == null ? null : level.getServer();
        this.level = level;
        this.entity = entity;
        this.position = position;
        this.rotation = rotation;
        this.permissionLevel = permissionLevel;
        this.textName = textName != null ? textName : entity != null ? entity.getName().getString() : "";
    }

    public CommandSourceStack(MinecraftServer server, ServerLevel level, Entity entity, Vec3 position, int permissionLevel, String textName) {
        this.source = null;
        this.rotation = entity == null ? net.minecraft.world.phys.Vec2.ZERO : entity.getRotationVector();
        this.server = server;
        this.level = level;
        this.entity = entity;
        this.position = position;
        this.permissionLevel = permissionLevel;
        this.textName = textName;
    }

    public MinecraftServer getServer() { return server; }
    public ServerLevel getLevel() { return level; }
    public Entity getEntity() { return entity; }
    public Vec3 getPosition() { return position; }
    public net.minecraft.world.phys.Vec2 getRotation() { return rotation; }
    public String getTextName() { return textName; }
    public Component getDisplayName() { return entity != null ? entity.getDisplayName() : Component.literal(textName); }
    public RegistryAccess registryAccess() { return server.registryAccess(); }
    public boolean hasPermission(int level) { return permissionLevel >= level; }
    public boolean isPlayer() { return entity instanceof ServerPlayer; }
    public ServerPlayer getPlayer() { return entity instanceof ServerPlayer p ? p : null; }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer p) return p;
        throw ERROR_NOT_PLAYER.create();
    }

    public Entity getEntityOrException() throws CommandSyntaxException {
        if (entity != null) return entity;
        throw ERROR_NOT_ENTITY.create();
    }

    public CommandSourceStack withPermission(int level) {
        // The copy drops source and takes rotation from the entity, unlike the game's
        // withPermission, which keeps every other field.
        return new CommandSourceStack(server, this.level, entity, position, level, textName);
    }

    /** Erfolgsmeldung an die Quelle (Spieler: Chat, sonst Konsole). */
    public void sendSuccess(Supplier<Component> message, boolean broadcastToAdmins) {
        // broadcastToAdmins is ignored and acceptsSuccess is not checked here; the game's
        // sendSuccess checks the source and may tell operators.
        sendSystemMessage(message.get());
    }

    public void sendFailure(Component message) {
        if (source != null) { if (source.acceptsFailure()) source.sendSystemMessage(message); }
        else if (entity instanceof ServerPlayer p) p.sendSystemMessage(message);
        else System.out.println("[Fehler] " + message.getString());
    }

    public void sendSystemMessage(Component message) {
        if (source != null) source.sendSystemMessage(message);
        else if (entity instanceof ServerPlayer p) p.sendSystemMessage(message);
        else System.out.println("[Server] " + message.getString());
    }
}

// Stand-in for Minecraft: net.minecraft.server.level.ServerPlayer (a player on the server; messages print to stdout).
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import java.util.OptionalInt;
import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.util.Prediction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;

/**
 * Server player without packets: menus, their contents and written books go straight to the client
 * in the same process, and death and respawn carry over far less than the game's player does.
 */
public class ServerPlayer extends Player {
    private final MinecraftServer server;
    public ServerGamePacketListenerImpl connection;
    public final ServerPlayerGameMode gameMode;
    private int containerCounter;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.server = server;
        this.gameMode = new ServerPlayerGameMode(this);
    }

    @Override public ServerLevel level() { return (ServerLevel) super.level(); }
    @Override public MinecraftServer getServer() { return server; }

    @Override public boolean isSpectator() { return gameMode.getGameModeForPlayer() == GameType.SPECTATOR; }
    @Override public boolean isCreative() { return gameMode.getGameModeForPlayer() == GameType.CREATIVE; }

    @Override public int permissions() { return server.getProfilePermissions(getGameProfile()); }

    public GameType gameMode() { return gameMode.getGameModeForPlayer(); }

    public boolean setGameMode(GameType mode) { return gameMode.changeGameModeForPlayer(mode); }

    @Override public void sendSystemMessage(Component message) { sendSystemMessage(message, false); }
    /** Verbindung getrennt (der Spieler ist aus der Welt). */
    public boolean hasDisconnected() { return isRemoved() && getRemovalReason() == RemovalReason.UNLOADED_WITH_PLAYER; }

    public void sendSystemMessage(Component message, boolean overlay) {
        System.out.println((overlay ? "[Aktionsleiste] " : "[Chat] ") + message.getString());
    }

    /** Zeile in der Aktionsleiste. */
    public void sendOverlayMessage(Component message) { sendSystemMessage(message, true); }

    private final ClientInformation clientInformation = ClientInformation.createDefault();
    public ClientInformation clientInformation() { return clientInformation; }

    @Override public void displayClientMessage(Component message, boolean actionBar) { sendSystemMessage(message, actionBar); }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(server, level(), this, position(), server.getProfilePermissions(getGameProfile()), getGameProfile().name());
    }

    private final net.minecraft.server.PlayerAdvancements advancements = new net.minecraft.server.PlayerAdvancements();
    public net.minecraft.server.PlayerAdvancements getAdvancements() { return advancements; }

    // ---- Menues ----
    /** Oeffnet das Menue des Anbieters; ohne Menue leer. */
    public OptionalInt openMenu(MenuProvider provider) {
        if (provider == null) return OptionalInt.empty();
        if (containerMenu != inventoryMenu) closeContainer();
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menue = provider.createMenu(containerCounter, getInventory(), this);
        if (menue == null) return OptionalInt.empty();
        containerMenu = menue;
        System.out.println("[Menue] offen: " + provider.getDisplayName().getString());
        // Laeuft der Klient dieses Spielers, erfaehrt er Art und Titel, dann den Inhalt.
        if (ChunkMap.klientWelt(this) != null && menue.getType() != null) {
            // Calls the in-process client's connection directly, where the game sends an
            // open-screen packet to the client.
            Minecraft.getInstance().getConnection().menueOeffnen(containerCounter, menue.getType(), provider.getDisplayName());
            menueSenden();
        }
        return OptionalInt.of(containerCounter);
    }

    /** Der Inhalt des offenen Menues geht an den Klienten dieses Spielers (beim Oeffnen und nach jedem Takt). */
    void menueSenden() {
        if (containerMenu != inventoryMenu && ChunkMap.klientWelt(this) != null)
            Minecraft.getInstance().getConnection().menueInhalt(containerMenu.containerId,
                    containerMenu.slots.stream().map(s -> s.getItem().copy()).toList());
    }

    /** Schliesst das Menue; der Klient dieses Spielers schliesst seins mit. */
    public void closeContainer() {
        if (ChunkMap.klientWelt(this) != null) Minecraft.getInstance().getConnection().menueSchliessen();
        doCloseContainer();
    }

    /** Ein beschriebenes Buch in der Hand: der Klient dieses Spielers schlaegt es auf. */
    @Override
    public void openItemGui(ItemStack stack, InteractionHand hand) {
        if (stack.has(net.minecraft.core.component.DataComponents.WRITTEN_BOOK_CONTENT) && ChunkMap.klientWelt(this) != null)
            Minecraft.getInstance().getConnection().buchOeffnen(hand);
    }

    /** Schliesst das offene Menue; danach gilt wieder das Inventar. */
    public void doCloseContainer() {
        containerMenu.removed(this);
        containerMenu = inventoryMenu;
    }

    // ---- Wiederbeleben ----
    /** Uebernimmt vom alten Spieler (alive: er lebte noch); Fabric uebertraegt dabei die Anhaenge und feuert COPY_FROM. */
    public void restoreFrom(ServerPlayer that, boolean alive) {
        // Only the game mode and the Fabric attachments carry over, while the game's restoreFrom
        // also copies inventory, experience and more, depending on alive and the game rules.
        setGameMode(that.gameMode());
        net.fabricmc.fabric.impl.attachment.Anhaenge.kopieren(that, this, alive);
        net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents.COPY_FROM.invoker().copyFromPlayer(that, this, alive);
    }

    // ---- Werfen ----
    @Override
    public ItemEntity drop(ItemStack stack, boolean randomly, Prediction prediction) {
        return super.drop(stack, randomly, prediction);
    }

    // ---- Tod ----
    /** Tod des Spielers: Meldung an alle, Ausruestung und Inventar fallen. */
    @Override
    public void die(DamageSource source) {
        if (dead) return;
        dead = true;
        // Only a plain line of name and message id is broadcast, while the game builds the death
        // message from the combat tracker.
        server.getPlayerList().broadcastSystemMessage(Component.literal(getGameProfile().name() + " starb (" + source.getMsgId() + ")"), false);
        dropAllDeathLoot(level(), source);
    }

    @Override
    protected void dropEquipment(ServerLevel level) {
        super.dropEquipment(level);
        Inventory inv = getInventory();
        for (int i = 0; i < inv.getContainerSize(); i++) {
            ItemStack s = inv.getItem(i);
            if (!s.isEmpty()) {
                inv.setItem(i, ItemStack.EMPTY);
                drop(s, true);
            }
        }
    }

    /** Spieler bleiben tot in der Welt, bis sie wiederbelebt werden. */
    @Override
    protected void tickDeath() {}
}

// Stand-in for Minecraft: net.minecraft.client.multiplayer.ClientPacketListener (client side of a game connection).
package net.minecraft.client.multiplayer;

import java.util.List;
import java.util.Map;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.BookViewScreen;
import net.minecraft.client.gui.screens.inventory.MenuAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundRespawnPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeAccess;
import net.minecraft.world.item.crafting.RecipePropertySet;

public class ClientPacketListener extends ClientCommonPacketListenerImpl {
    private final RegistryAccess registryAccess;

    public ClientPacketListener(Connection connection, RegistryAccess registryAccess) {
        super(connection);
        this.registryAccess = registryAccess;
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    /** Die Rezept-Mengen vom Server (beim Betreten); was fehlt, ist leer. */
    private volatile Map<ResourceKey<RecipePropertySet>, RecipePropertySet> rezeptMengen = Map.of();

    public void rezepteEmpfangen(Map<ResourceKey<RecipePropertySet>, RecipePropertySet> mengen) {
        rezeptMengen = Map.copyOf(mengen);
    }

    /** Was der Klient von den Rezepten weiss: die Mengen, die der Server geschickt hat. */
    public RecipeAccess recipes() {
        return key -> rezeptMengen.getOrDefault(key, RecipePropertySet.EMPTY);
    }

    /** Der Server hat ein Menue geoeffnet: der Bildschirm, den MenuScreens fuer dessen Art kennt, geht auf. */
    public void menueOeffnen(int id, MenuType<?> typ, Component titel) {
        MenuScreens.create(typ, Minecraft.getInstance(), id, titel);
    }

    /**
     * Der Inhalt des Menues, das der Server offen hat: er kommt in die Plaetze des Menues, das der Klient dazu haelt.
     * Zeigt der offene Bildschirm dieses Menue, steht ein geaenderter Platz des Behaelters auf der Konsole.
     */
    public void menueInhalt(int id, List<ItemStack> inhalt) {
        Minecraft mc = Minecraft.getInstance();
        AbstractContainerMenu menue = mc.player.containerMenu;
        // Content whose id or size does not match is dropped; the game also fills the inventory
        // menu for id 0 and sets the carried stack and state id.
        if (menue.containerId != id || menue.slots.size() != inhalt.size()) return;
        for (int i = 0; i < inhalt.size(); i++) {
            Slot platz = menue.slots.get(i);
            if (ItemStack.matches(platz.getItem(), inhalt.get(i))) continue;
            platz.set(inhalt.get(i).copy());
            if (mc.gui.screen() instanceof MenuAccess<?> b && b.getMenu() == menue && !(platz.container instanceof Inventory))
                System.out.println("[Bildschirm] " + AbstractContainerScreen.platz(platz));
        }
    }

    /** Der Server hat das Menue geschlossen: der Klient schliesst es und seinen Bildschirm. */
    public void menueSchliessen() {
        Minecraft mc = Minecraft.getInstance();
        mc.player.containerMenu = mc.player.inventoryMenu;
        mc.gui.setScreen(null);
    }

    /** Der Server laesst das Buch in der Hand aufschlagen: der Buch-Bildschirm zeigt es, wenn es beschrieben ist. */
    public void buchOeffnen(InteractionHand hand) {
        Minecraft mc = Minecraft.getInstance();
        BookViewScreen.BookAccess buch = BookViewScreen.BookAccess.fromItem(mc.player.getItemInHand(hand));
        if (buch != null) mc.gui.setScreen(new BookViewScreen(buch));
    }

    /** Kein Netz: Vanilla-Pakete werden verworfen. */
    public void send(Packet<?> paket) {
    }

    /**
     * Does nothing; the game builds a new player, and a new level when the dimension changes.
     */
    public void handleRespawn(ClientboundRespawnPacket paket) {
    }
}

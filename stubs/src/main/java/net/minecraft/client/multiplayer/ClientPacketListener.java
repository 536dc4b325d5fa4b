// Stand-in for Minecraft: net.minecraft.client.multiplayer.ClientPacketListener (client side of a game connection).
package net.minecraft.client.multiplayer;

import java.util.Map;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundRespawnPacket;
import net.minecraft.resources.ResourceKey;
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

    /** Kein Netz: Vanilla-Pakete werden verworfen. */
    public void send(Packet<?> paket) {
    }

    public void handleRespawn(ClientboundRespawnPacket paket) {
    }
}

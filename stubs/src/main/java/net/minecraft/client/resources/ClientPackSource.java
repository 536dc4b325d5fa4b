// Stand-in for Minecraft: net.minecraft.client.resources.ClientPackSource (the built-in resource packs of the client).
package net.minecraft.client.resources;

import java.util.function.Consumer;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.BuiltInPackSource;
import net.minecraft.server.packs.repository.Pack;

public class ClientPackSource extends BuiltInPackSource {
    public ClientPackSource() {
        super(PackType.CLIENT_RESOURCES);
    }

    /** Keine eigenen Packs: die eingebauten Ressourcen (Vanilla und Mods) liest der Stand-in vom Klassenpfad. */
    @Override
    public void loadPacks(Consumer<Pack> ausgabe) {}
}

// Stand-in for Minecraft: net.minecraft.server.packs.repository.ServerPacksSource (the built-in data packs of the server).
package net.minecraft.server.packs.repository;

import java.util.function.Consumer;
import net.minecraft.server.packs.PackType;

/**
 * loadPacks offers no pack in this stub, while Minecraft's ServerPacksSource supplies the built-in
 * vanilla data pack.
 */
public class ServerPacksSource extends BuiltInPackSource {
    public ServerPacksSource() {
        super(PackType.SERVER_DATA);
    }

    /** Keine eigenen Packs: die eingebauten Daten (Vanilla und Mods) liest der Stand-in vom Klassenpfad. */
    @Override
    public void loadPacks(Consumer<Pack> ausgabe) {}
}

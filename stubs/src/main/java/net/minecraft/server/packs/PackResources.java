// Stand-in for Minecraft: net.minecraft.server.packs.PackResources (files of one pack).
package net.minecraft.server.packs;

import java.io.InputStream;
import java.util.Set;
import java.util.function.BiConsumer;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.IoSupplier;

public interface PackResources extends PackMetadataResources {
    /** Datei {@code <typ>/<ns>/<pfad>} oder null. */
    IoSupplier<InputStream> getResource(PackType typ, Identifier id);

    /** Alle Dateien unter {@code <typ>/<ns>/<pfad>/}, mit ihrer vollen Kennung. */
    void listResources(PackType typ, String namespace, String pfad, BiConsumer<Identifier, IoSupplier<InputStream>> ausgabe);

    Set<String> getNamespaces(PackType typ);

    default String packId() {
        return location().id();
    }
}

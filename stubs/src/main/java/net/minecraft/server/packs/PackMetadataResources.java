// Stand-in for Minecraft: net.minecraft.server.packs.PackMetadataResources (the metadata files at the root of a pack).
package net.minecraft.server.packs;

import java.io.InputStream;
import net.minecraft.server.packs.resources.IoSupplier;

public interface PackMetadataResources extends AutoCloseable {
    /** Datei unter der Wurzel des Packs (z. B. pack.mcmeta) oder null. */
    IoSupplier<InputStream> getRootResource(String... teile);

    PackLocationInfo location();

    @Override
    void close();
}

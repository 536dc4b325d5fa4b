// Stand-in for Fabric Loader: net.fabricmc.loader.api.ModContainer.
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.List;
import java.util.Optional;
import net.fabricmc.loader.api.metadata.ModMetadata;
import net.fabricmc.loader.api.metadata.ModOrigin;

public interface ModContainer {
    ModMetadata getMetadata();

    /** Wurzeln der Mod: der Ordner oder das Jar-Innere, das ihre fabric.mod.json haelt. */
    List<Path> getRootPaths();

    /** Datei unter den Wurzeln, falls vorhanden ("/" als Trenner). */
    Optional<Path> findPath(String file);

    ModOrigin getOrigin();
}

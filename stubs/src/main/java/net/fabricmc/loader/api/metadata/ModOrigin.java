// Stand-in for Fabric Loader: net.fabricmc.loader.api.metadata.ModOrigin.
package net.fabricmc.loader.api.metadata;

import java.nio.file.Path;
import java.util.List;

public interface ModOrigin {
    Kind getKind();

    /** Nur fuer Kind.PATH: Jar-Datei oder Ordner. */
    List<Path> getPaths();

    /** Nur fuer Kind.NESTED. */
    String getParentModId();

    /** Nur fuer Kind.NESTED. */
    String getParentSubLocation();

    enum Kind { PATH, NESTED, UNKNOWN }
}

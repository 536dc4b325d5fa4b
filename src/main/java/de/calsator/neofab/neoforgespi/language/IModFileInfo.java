/*
 * Exposes a mod file's mods and file, with defaults for the license and the version.
 */
package de.calsator.neofab.neoforgespi.language;

import de.calsator.neofab.neoforgespi.locating.IModFile;

import java.util.List;

/** Die Angaben einer Mod-Datei: ihre Mods und die Datei selbst. */
public interface IModFileInfo {

    List<IModInfo> getMods();

    IModFile getFile();

    /** Fabric-Metadaten tragen hier keine Lizenz. */
    default String getLicense() {
        return "";
    }

    /** Die Version des ersten Mods der Datei. */
    default String versionString() {
        // An empty mod list gives an empty string instead of an index error; otherwise only the
        // first mod counts.
        return getMods().isEmpty() ? "" : getMods().get(0).getVersion().toString();
    }
}

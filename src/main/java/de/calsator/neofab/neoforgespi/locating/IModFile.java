/*
 * Describes one mod file: its id, its path and name on disk, the mods it declares, its jar
 * contents and resource lookup by path segments.
 */
package de.calsator.neofab.neoforgespi.locating;

import de.calsator.neofab.fml.jarcontents.JarContents;
import de.calsator.neofab.neoforgespi.language.IModInfo;

import java.nio.file.Path;
import java.util.List;

/**
 * Top level object for a mod file
 */
public interface IModFile
{
    String getId();
    Path getFilePath();
    String getFileName();
    List<IModInfo> getModInfos();
    Path findResource(String... pathName);
    JarContents getContents();
}

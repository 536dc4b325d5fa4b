package de.calsator.neofab.neoforgespi.language;

import de.calsator.neofab.maven.ArtifactVersion;

import java.util.Map;

/**
 * Describes a single mod: id, display name, version, properties and owning file.
 */
public interface IModInfo {
    String getModId();
    String getDisplayName();
    Map<String,Object> getModProperties();

    ArtifactVersion getVersion();
    IModFileInfo getOwningFile();
    /**
     * The namespace defaults to the mod id.
     */
    default String getNamespace() { return getModId(); }
    /**
     * The description defaults to an empty string.
     */
    default String getDescription() { return ""; }
}

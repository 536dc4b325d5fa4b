// Stand-in for Fabric Loader: net.fabricmc.loader.api.metadata.ModMetadata.
package net.fabricmc.loader.api.metadata;

import java.util.Collection;
import net.fabricmc.loader.api.Version;

public interface ModMetadata {
    String getId();

    Version getVersion();

    /** Anzeigename; ohne "name" die id. */
    String getName();

    Collection<String> getProvides();

    Collection<ModDependency> getDependencies();

    boolean containsCustomValue(String key);

    /** Eintrag unter "custom", null wenn keiner. */
    CustomValue getCustomValue(String key);
}

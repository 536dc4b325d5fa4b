/*
 * Reads typed config values and lists of nested config sections by key path.
 */
package de.calsator.neofab.neoforgespi.language;

import java.util.List;
import java.util.Optional;

public interface IConfigurable
{
    <T> Optional<T> getConfigElement(String... key);
    List<? extends IConfigurable> getConfigList(String... key);
}

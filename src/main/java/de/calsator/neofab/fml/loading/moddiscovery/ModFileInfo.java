/*
 * Delegating wrapper whose four overridden methods forward to the wrapped IModFileInfo without
 * change. LoadingModList builds a new wrapper on every lookup, so two lookups return distinct
 * objects around the same inner info.
 */
package de.calsator.neofab.fml.loading.moddiscovery;

import de.calsator.neofab.neoforgespi.language.IModFileInfo;
import de.calsator.neofab.neoforgespi.language.IModInfo;
import de.calsator.neofab.neoforgespi.locating.IModFile;

import java.util.List;

/**
 * Wrapper um ein IModFileInfo, der alle Aufrufe unverändert weiterreicht.
 */
public class ModFileInfo implements IModFileInfo {

    private final IModFileInfo innen;

    public ModFileInfo(IModFileInfo innen) {
        this.innen = innen;
    }

    @Override
    public List<IModInfo> getMods() { return innen.getMods(); }

    @Override
    public IModFile getFile() { return innen.getFile(); }

    @Override
    public String getLicense() { return innen.getLicense(); }

    @Override
    public String versionString() { return innen.versionString(); }
}

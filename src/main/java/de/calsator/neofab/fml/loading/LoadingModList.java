package de.calsator.neofab.fml.loading;

import de.calsator.neofab.fml.ModList;
import de.calsator.neofab.fml.loading.moddiscovery.ModFileInfo;
import de.calsator.neofab.neoforgespi.language.IModFileInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Dünne Sicht auf die Mod-Dateien aus der {@link ModList}, jeweils als
 * {@link ModFileInfo} verpackt.
 */
public class LoadingModList {

    static final LoadingModList INSTANZ = new LoadingModList();

    public static LoadingModList get() {
        return INSTANZ;
    }

    /** Liefert die Mod-Datei zur Mod-Id, oder null, wenn keine bekannt ist. */
    public ModFileInfo getModFileById(String modId) {
        IModFileInfo nativ = ModList.get().getModFileById(modId);
        // Each call builds a new wrapper, so two calls for the same mod return distinct objects.
        return nativ == null ? null : new ModFileInfo(nativ);
    }

    public List<ModFileInfo> getModFiles() {
        // A fresh mutable list; changing it does not affect the ModList.
        List<ModFileInfo> liste = new ArrayList<>();
        for (IModFileInfo nativ : ModList.get().getModFiles()) {
            liste.add(new ModFileInfo(nativ));
        }
        return liste;
    }
}

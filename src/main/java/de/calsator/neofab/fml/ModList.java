package de.calsator.neofab.fml;

import de.calsator.neofab.ModDatei;
import de.calsator.neofab.ModTabelle;
import de.calsator.neofab.neoforgespi.language.IModFileInfo;
import de.calsator.neofab.neoforgespi.language.IModInfo;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Optional;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Die Liste der geladenen Mods; "neoforge" gilt stets als geladen.
 */
public final class ModList {

    private static final ModList INSTANZ = new ModList();

    public static ModList get() {
        return INSTANZ;
    }

    public boolean isLoaded(String modId) {
        // "neoforge" counts as loaded without asking Fabric; a null modId throws
        // NullPointerException.
        // Mods aus custom.neofab (b7_physik usw.) haben nur einen Container in der ModTabelle.
        return modId.equals("neoforge") || ModTabelle.container(modId) != null;
    }

    public Optional<? extends ModContainer> getModContainerById(String modId) {
        // The result is empty when ModTabelle has no container for the id.
        return Optional.ofNullable(ModTabelle.container(modId));
    }

    public IModFileInfo getModFileById(String modId) {
        // A missing container is passed on to ModDatei.von as null.
        return ModDatei.von(ModTabelle.container(modId));
    }

    public List<IModFileInfo> getModFiles() {
        // The LinkedHashSet drops equal file infos from several containers and keeps first-seen
        // order.
        LinkedHashSet<IModFileInfo> dateien = new LinkedHashSet<>();
        for (ModContainer behälter : ModTabelle.alleContainer()) {
            dateien.add(ModDatei.von(behälter));
        }
        return new ArrayList<>(dateien);
    }

    public List<IModInfo> getMods() {
        List<IModInfo> liste = new ArrayList<>();
        for (ModContainer behälter : ModTabelle.alleContainer()) {
            liste.add(behälter.getModInfo());
        }
        return liste;
    }

    public int size() {
        // Counts every Fabric mod, so it can differ from getMods().size(), which covers only
        // ModTabelle's containers.
        return FabricLoader.getInstance().getAllMods().size();
    }
}

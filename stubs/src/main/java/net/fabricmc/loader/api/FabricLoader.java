// Stand-in for Fabric Loader: net.fabricmc.loader.api.FabricLoader (backed by net.fabricmc.loader.impl.FabricLoaderImpl).
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import net.fabricmc.api.EnvType;
import net.fabricmc.loader.impl.FabricLoaderImpl;

/** Mods aus allen fabric.mod.json des Klassenpfads, Ordner, Umgebung und Einstiegspunkte. */
public interface FabricLoader {
    static FabricLoader getInstance() {
        return FabricLoaderImpl.INSTANCE;
    }

    Collection<ModContainer> getAllMods();

    Optional<ModContainer> getModContainer(String id);

    boolean isModLoaded(String id);

    /** Instanzen der unter key genannten Klassen, je Klasse eine Instanz (Konstruktor ohne Argumente). */
    <T> List<T> getEntrypoints(String key, Class<T> type);

    EnvType getEnvironmentType();

    boolean isDevelopmentEnvironment();

    Path getGameDir();

    Path getConfigDir();
}

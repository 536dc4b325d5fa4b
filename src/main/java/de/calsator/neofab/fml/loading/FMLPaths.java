/*
 * Resolves each constant through Fabric Loader on every call, and the mods directory is the mods
 * subfolder of the game directory rather than a separate loader setting.
 */
package de.calsator.neofab.fml.loading;

import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

/** Standard-Pfadnamen nach NeoForge-Namenskonvention. */
public enum FMLPaths {
    GAMEDIR,
    CONFIGDIR,
    MODSDIR;

    public Path get() {
        FabricLoader fl = FabricLoader.getInstance();
        return switch (this) {
            case GAMEDIR -> fl.getGameDir();
            case CONFIGDIR -> fl.getConfigDir();
            case MODSDIR -> fl.getGameDir().resolve("mods");
        };
    }
}

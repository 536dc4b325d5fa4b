/*
 * Singleton that answers loader queries. The environment, the game directory and the Minecraft
 * version come from Fabric Loader, the distribution comes from FMLEnvironment, and the mod list
 * comes from LoadingModList.
 */
package de.calsator.neofab.fml.loading;

import de.calsator.neofab.api.distmarker.Dist;

import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

public final class FMLLoader {

    private static final FMLLoader AKTUELL = new FMLLoader();

    private FMLLoader() {}

    public static FMLLoader getCurrent() {
        return AKTUELL;
    }

    /**
     * Never returns null, because the single instance is created when the class is initialised.
     */
    public static FMLLoader getCurrentOrNull() {
        return AKTUELL;
    }

    public LoadingModList getLoadingModList() {
        return LoadingModList.get();
    }

    public VersionInfo getVersionInfo() {
        // Uses the version of the installed mod with id minecraft, and falls back to the fixed
        // literal when that container is absent.
        String mc = FabricLoader.getInstance()
                .getModContainer("minecraft")
                .map(c -> c.getMetadata().getVersion().getFriendlyString())
                .orElse("26.3");
        // Only the loader name and the Minecraft version are filled in, and the last two fields
        // are empty strings.
        return new VersionInfo("fabric", mc, "", "");
    }

    public Dist getDist() {
        return FMLEnvironment.dist;
    }

    /**
     * Production means that Fabric Loader does not report a development environment, and the
     * static variant gives the same answer without needing an instance.
     */
    public boolean isProduction() {
        return !FabricLoader.getInstance().isDevelopmentEnvironment();
    }

    public Path getGameDir() {
        return FabricLoader.getInstance().getGameDir();
    }

    public static boolean isProductionStatic() {
        return !FabricLoader.getInstance().isDevelopmentEnvironment();
    }
}

/*
 * Holds the physical side, fixed once at class initialisation from Fabric's environment type.
 */
package de.calsator.neofab.fml.loading;

import de.calsator.neofab.api.distmarker.Dist;

import net.fabricmc.api.EnvType;
import net.fabricmc.loader.api.FabricLoader;

/** Die physische Seite, einmal aus Fabrics Umgebungstyp gelesen. */
public final class FMLEnvironment {

    /**
     * CLIENT maps to Dist.CLIENT; every other environment type maps to DEDICATED_SERVER.
     */
    public static final Dist dist = FabricLoader.getInstance().getEnvironmentType() == EnvType.CLIENT
            ? Dist.CLIENT : Dist.DEDICATED_SERVER;

    private FMLEnvironment() {}

    public static Dist getDist() {
        return dist;
    }
}

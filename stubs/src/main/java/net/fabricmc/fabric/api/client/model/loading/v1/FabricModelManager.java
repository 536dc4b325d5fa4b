// Stand-in for Fabric API: net.fabricmc.fabric.api.client.model.loading.v1.FabricModelManager (implemented by the host's ModelManager).
package net.fabricmc.fabric.api.client.model.loading.v1;

import net.fabricmc.fabric.impl.client.model.loading.ModellLaden;

/** Zugriff auf die gebackenen Zusatzmodelle; der ModelManager des Gastgebers traegt dieses Interface. */
public interface FabricModelManager {
    /** Das gebackene Zusatzmodell zum Schluessel oder null (vor dem ersten Laden oder unbekannt). */
    default <T> T getModel(ExtraModelKey<T> key) {
        return ModellLaden.zusatzmodell(this, key);
    }
}

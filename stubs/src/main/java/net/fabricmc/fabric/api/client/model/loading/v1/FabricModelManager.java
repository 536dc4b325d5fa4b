// Stand-in for Fabric API: net.fabricmc.fabric.api.client.model.loading.v1.FabricModelManager (implemented by the host's ModelManager).
package net.fabricmc.fabric.api.client.model.loading.v1;

public interface FabricModelManager {
    /** Das gebackene Zusatzmodell zum Schluessel oder null. */
    <T> T getModel(ExtraModelKey<T> key);
}

// Stand-in for Fabric API: net.fabricmc.fabric.api.client.model.loading.v1.ModelLoadingPlugin.
package net.fabricmc.fabric.api.client.model.loading.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.impl.client.model.loading.ModellLaden;

/** Ein Plugin, das bei jedem Modell-Laden Zusatzmodelle und Aenderungen eintraegt. */
@FunctionalInterface
public interface ModelLoadingPlugin {
    static void register(ModelLoadingPlugin plugin) {
        ModellLaden.eintragen(plugin);
    }

    void initialize(Context pluginContext);

    /** Was ein Plugin bei einem Laden eintragen kann. */
    interface Context {
        /** Traegt ein Zusatzmodell ein; ein Schluessel nur einmal (sonst IllegalArgumentException). */
        <T> void addModel(ExtraModelKey<T> key, UnbakedExtraModel<T> model);

        Event<ModelModifier.OnLoad> modifyModelOnLoad();
    }
}

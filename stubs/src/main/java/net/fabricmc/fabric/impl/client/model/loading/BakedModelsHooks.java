// Stand-in for Fabric API: net.fabricmc.fabric.impl.client.model.loading.BakedModelsHooks (extra models carried on ModelBakery.BakingResult).
package net.fabricmc.fabric.impl.client.model.loading;

import java.util.Map;
import net.fabricmc.fabric.api.client.model.loading.v1.ExtraModelKey;

/** Vom Back-Ergebnis des Gastgebers getragen: die gebackenen Zusatzmodelle (nach Identitaet des Ergebnisses). */
public interface BakedModelsHooks {
    default Map<ExtraModelKey<?>, Object> fabric_getExtraModels() {
        return ModellLaden.extraVon(this);
    }

    default void fabric_setExtraModels(Map<ExtraModelKey<?>, Object> models) {
        ModellLaden.extraSetzen(this, models);
    }
}

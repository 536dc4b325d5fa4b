// Stand-in for Fabric API: net.fabricmc.fabric.api.client.model.loading.v1.ModelModifier.
package net.fabricmc.fabric.api.client.model.loading.v1;

import net.minecraft.client.resources.model.UnbakedModel;
import net.minecraft.resources.Identifier;

/** Aendern von Modellen waehrend des Ladens. */
public final class ModelModifier {
    private ModelModifier() {}

    /** Nach dem Laden eines Modells: gibt das Modell zurueck, das statt dessen gilt (oder das alte). */
    @FunctionalInterface
    public interface OnLoad {
        UnbakedModel modifyModelOnLoad(UnbakedModel model, Context context);

        interface Context {
            Identifier id();
        }
    }
}

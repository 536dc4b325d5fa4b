// Stand-in for Fabric API: net.fabricmc.fabric.api.client.model.loading.v1.UnbakedExtraModel.
package net.fabricmc.fabric.api.client.model.loading.v1;

import net.minecraft.client.resources.model.ModelBaker;
import net.minecraft.client.resources.model.ResolvableModel;

/** Ein zusaetzliches Modell vor dem Backen; gebacken liegt es unter seinem {@link ExtraModelKey}. */
public interface UnbakedExtraModel<T> extends ResolvableModel {
    T bake(ModelBaker baker);
}

// Stand-in for b7_arsenal: de.morau.b7arsenal.client.ArsenalClient (client side: the guns' item model type and their loaded models).
package de.morau.b7arsenal.client;

import de.morau.b7arsenal.client.render.GunAssets;
import de.morau.b7arsenal.client.render.GunSpecialRenderer;
import net.fabricmc.api.ClientModInitializer;
import net.minecraft.client.renderer.item.ItemModels;
import net.minecraft.resources.Identifier;

public final class ArsenalClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        ItemModels.ID_MAPPER.put(Identifier.fromNamespaceAndPath("b7_arsenal", "gun"), GunSpecialRenderer.Unbaked.MAP_CODEC);
        GunAssets.laden();
    }
}

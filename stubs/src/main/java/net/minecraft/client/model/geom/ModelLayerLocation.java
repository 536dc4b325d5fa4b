// Stand-in for Minecraft: net.minecraft.client.model.geom.ModelLayerLocation (names a model layer: model id and layer).
package net.minecraft.client.model.geom;

import net.minecraft.resources.Identifier;

public record ModelLayerLocation(Identifier model, String layer) {
}

// Stand-in for Minecraft: net.minecraft.client.renderer.item.properties.select.SelectItemModelProperties (only the id mapper of its codecs, which the client setup fills).
package net.minecraft.client.renderer.item.properties.select;

/**
 * Starts empty, unlike Minecraft, whose bootstrap registers the vanilla properties.
 */
public class SelectItemModelProperties {
    /** Id -> Codec der Typen; Mods tragen beim Start ein. */
    private static final net.minecraft.util.ExtraCodecs.LateBoundIdMapper<net.minecraft.resources.Identifier, SelectItemModelProperty.Type<?, ?>> ID_MAPPER =
            new net.minecraft.util.ExtraCodecs.LateBoundIdMapper<>();
}

// Stand-in for Minecraft: net.minecraft.client.renderer.item.properties.numeric.RangeSelectItemModelProperties (only the id mapper of its codecs, which the client setup fills).
package net.minecraft.client.renderer.item.properties.numeric;

/**
 * Starts empty, unlike Minecraft, whose bootstrap registers the vanilla properties.
 */
public class RangeSelectItemModelProperties {
    /** Id -> Codec der Typen; Mods tragen beim Start ein. */
    private static final net.minecraft.util.ExtraCodecs.LateBoundIdMapper<net.minecraft.resources.Identifier, com.mojang.serialization.MapCodec<? extends RangeSelectItemModelProperty>> ID_MAPPER =
            new net.minecraft.util.ExtraCodecs.LateBoundIdMapper<>();
}

// Stand-in for Minecraft: net.minecraft.client.renderer.item.properties.conditional.ConditionalItemModelProperties (only the id mapper of its codecs, which the client setup fills).
package net.minecraft.client.renderer.item.properties.conditional;

/**
 * Starts empty, unlike Minecraft, whose bootstrap registers the vanilla properties.
 */
public class ConditionalItemModelProperties {
    /** Id -> Codec der Typen; Mods tragen beim Start ein. */
    private static final net.minecraft.util.ExtraCodecs.LateBoundIdMapper<net.minecraft.resources.Identifier, com.mojang.serialization.MapCodec<? extends ConditionalItemModelProperty>> ID_MAPPER =
            new net.minecraft.util.ExtraCodecs.LateBoundIdMapper<>();
}

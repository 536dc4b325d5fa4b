// Stand-in for Minecraft: net.minecraft.client.renderer.special.SpecialModelRenderers (only the id mapper of its codecs, which the client setup fills).
package net.minecraft.client.renderer.special;

/**
 * Starts empty, unlike Minecraft, whose bootstrap registers the vanilla renderers.
 */
public class SpecialModelRenderers {
    /** Id -> Codec der Typen; Mods tragen beim Start ein. */
    private static final net.minecraft.util.ExtraCodecs.LateBoundIdMapper<net.minecraft.resources.Identifier, com.mojang.serialization.MapCodec<? extends SpecialModelRenderer.Unbaked<?>>> ID_MAPPER =
            new net.minecraft.util.ExtraCodecs.LateBoundIdMapper<>();
}

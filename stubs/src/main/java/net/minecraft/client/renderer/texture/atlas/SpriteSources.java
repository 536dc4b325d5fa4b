// Stand-in for Minecraft: net.minecraft.client.renderer.texture.atlas.SpriteSources (only the id mapper of its codecs, which the client setup fills).
package net.minecraft.client.renderer.texture.atlas;

/**
 * Starts empty, unlike Minecraft, whose bootstrap registers the vanilla sources.
 */
public class SpriteSources {
    /** Id -> Codec der Typen; Mods tragen beim Start ein. */
    private static final net.minecraft.util.ExtraCodecs.LateBoundIdMapper<net.minecraft.resources.Identifier, com.mojang.serialization.MapCodec<? extends SpriteSource>> ID_MAPPER =
            new net.minecraft.util.ExtraCodecs.LateBoundIdMapper<>();
}

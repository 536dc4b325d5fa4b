// Stand-in for Minecraft: net.minecraft.client.renderer.item.ItemModels (the id mapper of the item model types, which the client setup fills, and the codec that reads a model by its type).
package net.minecraft.client.renderer.item;

/**
 * Starts with no vanilla types, unlike Minecraft, whose bootstrap registers them.
 */
public class ItemModels {
    /** Id -> Codec der Typen; Mods tragen beim Start ein. */
    public static final net.minecraft.util.ExtraCodecs.LateBoundIdMapper<net.minecraft.resources.Identifier, com.mojang.serialization.MapCodec<? extends ItemModel.Unbaked>> ID_MAPPER =
            new net.minecraft.util.ExtraCodecs.LateBoundIdMapper<>();

    /** Ein Modell, nach seinem Feld {@code type} gelesen. */
    public static final com.mojang.serialization.Codec<ItemModel.Unbaked> CODEC =
            net.minecraft.resources.Identifier.CODEC.dispatch(m -> ID_MAPPER.getId(m.type()), ID_MAPPER::get);
}

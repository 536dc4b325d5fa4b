// Stand-in for Minecraft: net.minecraft.client.renderer.special.SpecialModelRenderer (code-drawn item model).
package net.minecraft.client.renderer.special;

public interface SpecialModelRenderer<T> {
    /** Was aus dem Stapel gezeichnet wird (null: nichts). */
    T extractArgument(net.minecraft.world.item.ItemStack stack);

    void submit(T argument, com.mojang.blaze3d.vertex.PoseStack pose, net.minecraft.client.renderer.SubmitNodeCollector collector,
                int lightCoords, int overlayCoords, boolean hasFoil, int outlineColor);

    /** Eckpunkte des Modells (fuer Masse und Auswahl). */
    default void getExtents(java.util.function.Consumer<org.joml.Vector3fc> out) {}

    interface Unbaked<T> {
        com.mojang.serialization.MapCodec<? extends Unbaked<T>> type();

        SpecialModelRenderer<T> bake(BakingContext context);
    }

    /** Was beim Backen zur Hand ist. */
    interface BakingContext {
    }
}

// Stand-in for Minecraft: net.minecraft.client.renderer.block.FluidModel (model of a fluid).
package net.minecraft.client.renderer.block;

import net.minecraft.client.color.block.BlockTintSource;
import net.minecraft.client.resources.model.sprite.Material;

public class FluidModel {
    public record Unbaked(Material still, Material flowing, Material overlay, BlockTintSource tintSource) {
    }
}
